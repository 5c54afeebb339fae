/*
 * Exposes a rewarded ad to the app through ICTReward on top of AdLoader. It first tries a
 * preloaded RewardAdImpl for the placement, otherwise creates a RewardAd loader, and keeps the
 * app's listener in step with whichever ad object is current in the inherited ad field.
 */
package io.carty.bidad.sdk;

import android.app.Activity;

import io.carty.bidad.sdk.openapi.CTAdRequest;
import io.carty.bidad.sdk.openapi.interfaces.ICTReward;
import io.carty.bidad.sdk.openapi.reward.CTRewardAdListener;

public final class RewardAd2 extends AdLoader implements ICTReward {

    public CTRewardAdListener rewardAdListener;

    public RewardAd2(CTAdRequest request) {
        super(request);
    }

    @Override
    public final void notifyLoadedAsync() {
        // Re-applies the listener before the base class notifies, so an ad that arrived after
        // setRewardAdListener was called still gets it.
        setRewardAdListener(this.rewardAdListener);
        super.notifyLoadedAsync();
    }

    @Override
    public final BaseAdImpl getCachedAd() {
        // Looks up a preloaded ad under the ctReward tag and applies the current request to it;
        // returns null when nothing is cached.
        RewardAdImpl rewardAdImpl = (RewardAdImpl) PreloadManager.getInstance().getPreloadAd(this.placementId, RewardAdImpl.class, "ctReward");
        if (rewardAdImpl != null) {
            rewardAdImpl.applyRequest(this.request);
        }
        return rewardAdImpl;
    }

    @Override
    public final String getAdTag() {
        return "ctReward";
    }

    @Override
    public final SdkMarker2 createLoader() {
        return new RewardAd(this.request);
    }

    @Override // io.carty.bidad.sdk.openapi.interfaces.ICTReward
    public final void setRewardAdListener(CTRewardAdListener listener) {
        this.rewardAdListener = listener;
        // Also stored as the inherited loadListener so load callbacks reach the same listener.
        this.loadListener = listener;
        BaseAdImpl baseAdImpl = this.ad;
        if (baseAdImpl != null) {
            ((RewardAdImpl) baseAdImpl).setRewardAdListener(listener);
        }
    }

    @Override // io.carty.bidad.sdk.openapi.interfaces.ICTReward
    public final void showAd(Activity activity) {
        BaseAdImpl baseAdImpl = this.ad;
        // Showing before an ad is loaded does nothing.
        if (baseAdImpl != null) {
            ((RewardAdImpl) baseAdImpl).showAd(activity);
        }
    }
}
