package com.tradplus.ads.base.bean;

import android.view.View;
import android.view.ViewGroup;

import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.nativead.TPNativeAdView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the TradPlus SDK's loaded-ad base: what the host asks of an ad that an adapter
 * returns, and the show listener that the host sets on it.
 */
public abstract class TPBaseAd {
    public TPBaseAdapter.ShowAdapterListener mShowListener;

    public abstract TPNativeAdView getTPNativeView();

    public abstract View getRenderView();

    public abstract ViewGroup getCustomAdContainer();

    public abstract void registerClickView(ViewGroup clickView, ArrayList<View> clickViews);

    public abstract int getNativeAdType();

    public abstract List<View> getMediaViews();

    public abstract void clean();

    public abstract Object getNetworkObj();

    public Object getTPAdVideoPlayer() {
        return null;
    }

    public void start() {
    }

    public void pause() {
    }

    public void resume() {
    }
}
