/*
 * Handles the result of one rewarded-ad preload for PreloadManager. Either way it clears the
 * owner's reward loading flag; then a loaded ad is cached under adId, and a failure schedules
 * another preload.
 */
package io.carty.bidad.sdk;

import android.util.Log;

import io.carty.bidad.sdk.openapi.CTAdError;

public final class RewardPreloadListener implements AdLoadListener {
    public final PreloadManager owner;
    public final String adId;
    public final int retryCount;

    public RewardPreloadListener(PreloadManager owner, String adId, int retryCount) {
        this.owner = owner;
        this.adId = adId;
        this.retryCount = retryCount;
    }

    @Override
    public void onAdLoaded(BaseAdImpl ad) {
        // Casting to RewardAdImpl throws ClassCastException if the loader hands back another ad
        // type.
        RewardAdImpl rewardAd = (RewardAdImpl) ad;
        if (SdkLogger.isEnabled()) {
            Log.i("CTPreloadManager", "preloadReward success");
        }
        owner.rewardLoading.set(false);
        owner.putCachedAd(rewardAd, adId);
    }

    @Override
    public void onLoadFailed(CTAdError adError) {
        owner.rewardLoading.set(false);
        String msg = "preloadReward failed " + (adError == null ? "" : adError.toString());
        if (SdkLogger.isEnabled()) {
            Log.d("CTPreloadManager", msg);
        }
        // postDelayed on the main handler waits 15000 ms. The next call carries retryCount + 1, so
        // successive retries count upward, e.g. 0, 1, 2.
        AppExecutors.getInstance().mainHandler.postDelayed(() -> owner.preloadReward(retryCount + 1, adId), 1000 * 15L);
    }

}
