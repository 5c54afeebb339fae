/*
 * Rewarded full-screen ad that routes ad events through a RewardCallbackProxy to the app's
 * CTRewardAdListener.
 */
package io.carty.bidad.sdk;

import io.carty.bidad.sdk.internal.adverts.ui.CTFullScreenAdActivity;
import io.carty.bidad.sdk.openapi.CTAdRequest;
import io.carty.bidad.sdk.openapi.interfaces.ICTReward;
import io.carty.bidad.sdk.openapi.reward.CTRewardAdListener;

public final class RewardAdImpl extends BaseFullScreenAd implements ICTReward {

    public CTRewardAdListener rewardAdListener;

    /**
     * Passes AD_TYPE_REWARD as the ad type and makes this object its own parentAd.
     */
    public RewardAdImpl(RewardAd rewardAd, String requestId, CTAdRequest request) {
        super(rewardAd, requestId, request, CTFullScreenAdActivity.AD_TYPE_REWARD);
        this.parentAd = this;
    }

    @Override
    public final void loadAd() {
        // The proxy is created only on the first call; later calls leave listenerHolder and the
        // listener untouched.
        if (this.listenerHolder == null) {
            this.listenerHolder = new RewardCallbackProxy(this);
            // The listener stored earlier is re-applied once the proxy exists.
            setAdListener(this.rewardAdListener);
        }
    }

    @Override // io.carty.bidad.sdk.openapi.interfaces.ICTReward
    public final void setRewardAdListener(CTRewardAdListener listener) {
        // Kept in rewardAdListener so RewardCallbackProxy can read it at callback time, and also
        // passed to setAdListener.
        this.rewardAdListener = listener;
        setAdListener(listener);
    }

    @Override
    public final int getType() {
        return 50;
    }
}
