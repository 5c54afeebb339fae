/*
 * Wraps a loaded TorneRel instream instance and the host's video player as a TradPlus ad. The
 * native-view methods return null or 0 and registerClickView does nothing, because playback goes
 * through the SDK instance into a container that the adapter sets after construction. pause,
 * resume and clean pass straight through to the SDK instance.
 */
package com.tradplus.ads.tornerel;

import android.view.View;
import android.view.ViewGroup;

import com.tornerel.tax.api.TorneRelInstreamAds;
import com.tradplus.ads.base.adapter.nativead.TPNativeAdView;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.base.common.TPError;
import com.tradplus.ads.base.common.TPVideoAdPlayer;

import java.util.ArrayList;
import java.util.List;

public class TornerelMediaVideoAd extends TPBaseAd {

    private static final String TAG = "TornerelMediaVideoAd";

    private TorneRelInstreamAds mTorneRelInstreamAds;
    private TPVideoAdPlayer tpVideoAdPlayer;
    private ViewGroup mAdCointainer;


    public TornerelMediaVideoAd(TorneRelInstreamAds torneRelInstreamAds, TPVideoAdPlayer videoAdPlayer) {
        mTorneRelInstreamAds = torneRelInstreamAds;
        tpVideoAdPlayer = videoAdPlayer;
    }

    public void setAdContainerView(ViewGroup adContainerView) {
        this.mAdCointainer = adContainerView;

    }

    @Override
    public TPNativeAdView getTPNativeView() {
        return null;
    }


    @Override
    public View getRenderView() {
        return null;
    }

    @Override
    public ViewGroup getCustomAdContainer() {
        return null;
    }

    @Override
    public void registerClickView(ViewGroup clickView, ArrayList<View> clickViews) {

    }

    @Override
    public int getNativeAdType() {
        return 0;
    }

    @Override
    public List<View> getMediaViews() {
        return null;
    }


    @Override
    public void clean() {
        if (mTorneRelInstreamAds != null) {
            // Destroys the SDK instance but keeps the reference, so getNetworkObj still returns it
            // afterwards.
            mTorneRelInstreamAds.destroy();
        }
    }

    @Override
    public Object getNetworkObj() {
        return mTorneRelInstreamAds;
    }

    @Override
    public Object getTPAdVideoPlayer() {
        // Returns the player the adapter took from the host's video object.
        return tpVideoAdPlayer;
    }

    @Override
    public void pause() {
        if (mTorneRelInstreamAds != null){
            mTorneRelInstreamAds.pause();
        }
    }

    @Override
    public void resume() {
        if (mTorneRelInstreamAds != null){
            mTorneRelInstreamAds.resume();
        }
    }

    @Override
    public void start() {
        // Both the instance and a container set through setAdContainerView are required. The ad is
        // shown in the container first and only then started. If either is null, nothing plays and
        // a video error goes to the show listener.
        if (mTorneRelInstreamAds != null && mAdCointainer != null){
            mTorneRelInstreamAds.show(mAdCointainer);
            mTorneRelInstreamAds.start();
        }else {
            if (mShowListener != null){
                TPError tpError = new TPError("Didn't find valid adv.Show Failed");
                mShowListener.onAdVideoError(tpError);
            }
        }
    }


}
