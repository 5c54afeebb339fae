/*
 * A PreloadService that asks AvailabilityChecker whether it may run and, in clearStorage, hands
 * the URL to the shared media preload cache.
 */
package com.kwai.network.core;

import android.content.Context;

import androidx.annotation.NonNull;

public class ClearCacheTask implements PreloadService {

  @Override
  public boolean isAvailable() {
    return AvailabilityChecker.check(this);
  }

  @Override
  public synchronized void clearStorage(Context context, @NonNull String url,
      long expire) {
    MediaPreloadCache.INSTANCE.preloadUrl(context, url);
  }

}
