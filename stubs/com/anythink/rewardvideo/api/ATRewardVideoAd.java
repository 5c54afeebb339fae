package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdLoad;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;

/**
 * Stand-in for the TopOn SDK's rewarded video: loads as ATAdLoad says; a show of a ready ad reports
 * play start, play end, the reward, then closed (no screen), and uses the ad up.
 */
public class ATRewardVideoAd {
    private final ATAdLoad state;
    private ATRewardVideoListener listener;

    public ATRewardVideoAd(Context context, String placementId) {
        state = new ATAdLoad(placementId);
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        state.load(() -> listener.onRewardedVideoAdLoaded(), error -> listener.onRewardedVideoAdFailed(error));
    }

    public boolean isAdReady() {
        return state.status().isReady();
    }

    public ATAdStatusInfo checkAdStatus() {
        return state.status();
    }

    /**
     * Ignores the activity and draws nothing; the four callbacks all run within this call, and no
     * click is ever reported.
     */
    public void show(Activity activity) {
        ATAdInfo ad = state.take();
        if (ad == null) {
            listener.onRewardedVideoAdPlayFailed(new AdError("4002", "no ad ready"), null);
            return;
        }
        listener.onRewardedVideoAdPlayStart(ad);
        listener.onRewardedVideoAdPlayEnd(ad);
        listener.onReward(ad);
        listener.onRewardedVideoAdClosed(ad);
    }
}
