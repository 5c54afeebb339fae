/*
 * Receives the result of one native-ad preload started by PreloadManager. Both outcomes clear the
 * manager's nativeLoading flag, so another native preload may start. Success stores the ad in the
 * manager's cache under its placement. Failure logs the error and schedules a new preload on the
 * main handler with the retry count raised by one.
 */
package io.carty.bidad.sdk;

import android.util.Log;

import io.carty.bidad.sdk.openapi.CTAdError;

public final class NativePreloadListener implements AdLoadListener {
   public final PreloadManager manager;
   public final String placementId;
   public final int retryCount;

   public NativePreloadListener(PreloadManager manager, String placementId, int retryCount) {
      this.manager = manager;
      this.placementId = placementId;
      this.retryCount = retryCount;
   }

   @Override
   public final void onAdLoaded(BaseAdImpl ad) {
      NativeAdImpl nativeAd = (NativeAdImpl)ad;
      if (SdkLogger.isEnabled()) {
         Log.i("CTPreloadManager", "preloadNative success");
      }

      this.manager.nativeLoading.set(false);
      this.manager.putCachedAd(nativeAd, this.placementId);
   }

   @Override
   public final void onLoadFailed(CTAdError error) {
      this.manager.nativeLoading.set(false);
      StringBuilder builder = new StringBuilder("preloadNative failed ");
      String message;
      if (error == null) {
         message = "";
      } else {
         message = error.toString();
      }

      builder.append(message);
      message = builder.toString();
      if (SdkLogger.isEnabled()) {
         Log.d("CTPreloadManager", message);
      }

      AppExecutors executors = AppExecutors.getInstance();
      // preloadNative stops once the count passes 3, so a first attempt at 0 is followed by at
      // most retries 1, 2 and 3, spaced 15 seconds apart.
      int retry = this.retryCount;
      String placement = this.placementId;
      // retry with an increased count after 15 seconds
      Runnable retryTask = () -> {
         this.manager.preloadNative(retry + 1, placement);
      };
      executors.mainHandler.postDelayed(retryTask, 15000L);
   }
}
