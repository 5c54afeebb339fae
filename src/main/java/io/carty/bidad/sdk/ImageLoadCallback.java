/*
 * Receives the outcome of an image load for a URL: an error code and message, or the bitmap and
 * whether it came from a cache.
 */
package io.carty.bidad.sdk;

import android.graphics.Bitmap;

public interface ImageLoadCallback {
    void onError(String url, int code, String msg);

    void onLoaded(String url, Bitmap bitmap, boolean fromCache);
}
