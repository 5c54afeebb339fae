/*
 * Result callback for a splash preload started by PreloadManager. Resetting splashLoading comes
 * first on both paths; then success caches the splash ad under adId, and failure queues a retry.
 */
package io.carty.bidad.sdk;

import android.util.Log;

import io.carty.bidad.sdk.openapi.CTAdError;

public final class SplashPreloadListener implements AdLoadListener {
    public final PreloadManager owner;
    public final String adId;
    public final int retryCount;

    public SplashPreloadListener(PreloadManager owner, String adId, int retryCount) {
        this.owner = owner;
        this.adId = adId;
        this.retryCount = retryCount;
    }

    @Override
    public void onAdLoaded(BaseAdImpl ad) {
        // The cast fails with ClassCastException unless the loaded ad is a SplashAdImpl.
        SplashAdImpl splashAdImpl = (SplashAdImpl) ad;
        if (SdkLogger.isEnabled()) {
            Log.i("CTPreloadManager", "preloadSplash success");
        }
        owner.splashLoading.set(false);
        owner.putCachedAd(splashAdImpl, adId);
    }

    @Override
    public void onLoadFailed(CTAdError adError) {
        owner.splashLoading.set(false);
        String msg = "preloadSplash failed " + (adError == null ? "" : adError.toString());
        if (SdkLogger.isEnabled()) {
            Log.d("CTPreloadManager", msg);
        }
        // The retry is posted to the main thread's handler 15 seconds later, with a count one
        // higher than this attempt's.
        AppExecutors.getInstance().mainHandler.postDelayed(() -> owner.preloadSplash(retryCount + 1, adId), 1000 * 15L);
    }

}
