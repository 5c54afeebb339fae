package com.tradplus.ads.base.adapter.mediavideo;

import android.view.ViewGroup;

import com.tradplus.ads.base.adapter.TPBaseAdapter;

/**
 * Stand-in for the TradPlus SDK's base of MediaVideo (instream) adapters: the host hands in the
 * app's video player (or a listener that supplies it) and the container to show in.
 */
public abstract class TPMediaVideoAdapter extends TPBaseAdapter {
    public Object mVideoObject;
    public ViewGroup mAdContainerView;
}
