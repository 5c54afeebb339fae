/*
 * Public rewarded ad that forwards each call to a RewardAd2 made from the request. CTAd supplies
 * the delegate field and the shared lifecycle, and the casts reach RewardAd2's listener and show
 * methods.
 */
package io.carty.bidad.sdk.openapi.reward;

import android.app.Activity;

import io.carty.bidad.sdk.RewardAd2;
import io.carty.bidad.sdk.openapi.CTAd;
import io.carty.bidad.sdk.openapi.CTAdRequest;

/**
 * A rewarded video: loadAd, isReady, then showAd; the listener's onRewarded grants the reward.
 */
public class CTReward extends CTAd<RewardAd2> {
    public CTReward(CTAdRequest request) {
        delegate = new RewardAd2(request);
    }

    public void setRewardAdListener(CTRewardAdListener listener) {
        ((RewardAd2) delegate).setRewardAdListener(listener);
    }

    public void showAd(Activity activity) {
        ((RewardAd2) delegate).showAd(activity);
    }
}
