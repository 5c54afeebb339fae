package com.anythink.banner.api;

import android.content.Context;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdLoad;
import com.anythink.core.api.ATAdStatusInfo;

/**
 * Stand-in for the TopOn SDK's banner view: a plain box that loads as ATAdLoad says and reports
 * shown once it is on screen.
 */
public class ATBannerView extends FrameLayout {
    private ATAdLoad state = new ATAdLoad(null);
    private ATBannerListener listener;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        state = new ATAdLoad(placementId);
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        state.load(() -> listener.onBannerLoaded(), error -> listener.onBannerFailed(error));
    }

    public ATAdStatusInfo checkAdStatus() {
        return state.status();
    }

    /**
     * Draws no ad and never refreshes; each attach while ready fires onBannerShow again, as
     * showing never uses the ad up.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener != null && state.status().isReady()) {
            listener.onBannerShow(state.status().getATTopAdInfo());
        }
    }
}
