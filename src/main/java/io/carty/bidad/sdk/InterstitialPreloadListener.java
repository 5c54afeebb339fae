/*
 * Callback for one interstitial preload attempt made by PreloadManager. Both outcomes reset the
 * owner's interstitial loading flag. Success stores the ad in the owner's cache under adId, and
 * failure posts a new attempt with the retry count raised by one.
 */
package io.carty.bidad.sdk;

import android.util.Log;

import io.carty.bidad.sdk.openapi.CTAdError;

public final class InterstitialPreloadListener implements AdLoadListener {
    public final PreloadManager owner;
    public final String adId;
    public final int retryCount;

    public InterstitialPreloadListener(PreloadManager owner, String adId, int retryCount) {
        this.owner = owner;
        this.adId = adId;
        this.retryCount = retryCount;
    }

    @Override
    public void onAdLoaded(BaseAdImpl ad) {
        // The cast assumes the loader delivers an InterstitialController; any other type throws
        // ClassCastException.
        InterstitialController interstitialAd = (InterstitialController) ad;
        if (SdkLogger.isEnabled()) {
            Log.i("CTPreloadManager", "preloadInterstitial success");
        }
        owner.interstitialLoading.set(false);
        owner.putCachedAd(interstitialAd, adId);
    }

    @Override
    public void onLoadFailed(CTAdError adError) {
        owner.interstitialLoading.set(false);
        String msg = "preloadInterstitial failed " + (adError == null ? "" : adError.toString());
        if (SdkLogger.isEnabled()) {
            Log.d("CTPreloadManager", msg);
        }
        // The retry runs on the main handler after 15000 ms. For example, a failed attempt 2
        // schedules attempt 3 fifteen seconds later.
        AppExecutors.getInstance().mainHandler.postDelayed(() -> owner.preloadInterstitial(retryCount + 1, adId), 1000 * 15L);
    }

}
