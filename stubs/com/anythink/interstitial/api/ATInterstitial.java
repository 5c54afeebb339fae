package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdLoad;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;

/**
 * Stand-in for the TopOn SDK's interstitial: loads as ATAdLoad says; a show of a ready ad reports
 * shown, then closed (no screen), and uses the ad up.
 */
public class ATInterstitial {
    private final ATAdLoad state;
    private ATInterstitialListener listener;

    public ATInterstitial(Context context, String placementId) {
        state = new ATAdLoad(placementId);
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        state.load(() -> listener.onInterstitialAdLoaded(), error -> listener.onInterstitialAdLoadFail(error));
    }

    public boolean isAdReady() {
        return state.status().isReady();
    }

    public ATAdStatusInfo checkAdStatus() {
        return state.status();
    }

    /**
     * Ignores the activity and draws nothing; no click or video callback ever fires.
     */
    public void show(Activity activity) {
        ATAdInfo ad = state.take();
        if (ad == null) {
            listener.onInterstitialAdVideoError(new AdError("4002", "no ad ready"));
            return;
        }
        listener.onInterstitialAdShow(ad);
        listener.onInterstitialAdClose(ad);
    }
}
