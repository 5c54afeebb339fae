/*
 * Forwards close and reward events from the base listener to the reward ad's current
 * CTRewardAdListener, passing the ad's baseAd.
 */
package io.carty.bidad.sdk;

import io.carty.bidad.sdk.openapi.reward.CTRewardAdListener;

import java.util.HashMap;

public final class RewardCallbackProxy extends AdEventListener2 {

    public final RewardAdImpl rewardAd;

    public RewardCallbackProxy(RewardAdImpl rewardAdImpl) {
        this.rewardAd = rewardAdImpl;
    }

    @Override // io.carty.bidad.sdk.AdEventListener2
    public final void onClosed() {
        // Base handling runs first; the listener is read at call time, so one set after loading
        // still receives the event and a null one is skipped.
        super.onClosed();
        RewardAdImpl rewardAdImpl = this.rewardAd;
        CTRewardAdListener listener = rewardAdImpl.rewardAdListener;
        if (listener != null) {
            listener.onClosed(rewardAdImpl.baseAd);
        }
    }

    @Override // io.carty.bidad.sdk.AdEventListener2
    public final void onRewarded(HashMap hashMap) {
        super.onRewarded(hashMap);
        RewardAdImpl rewardAdImpl = this.rewardAd;
        CTRewardAdListener listener = rewardAdImpl.rewardAdListener;
        if (listener != null) {
            // The reward map is passed through unchanged.
            listener.onRewarded(rewardAdImpl.baseAd, hashMap);
        }
    }
}
