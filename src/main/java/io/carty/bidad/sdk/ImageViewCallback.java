/*
 * Reports an image load to an AdEventTracker and, on success, shows the bitmap in an ImageView;
 * both targets are optional.
 */
package io.carty.bidad.sdk;

import android.graphics.Bitmap;
import android.widget.ImageView;

public final class ImageViewCallback implements ImageLoadCallback {
    public final AdEventTracker tracker;
    public final int tag;
    public final long startTime;
    public final ImageView imageView;

    public ImageViewCallback(AdEventTracker adEventTracker, int tag, long startTime, ImageView imageView) {
        this.tracker = adEventTracker;
        this.tag = tag;
        this.startTime = startTime;
        this.imageView = imageView;
    }

    @Override // io.carty.bidad.sdk.ImageLoadCallback
    public final void onLoaded(String url, Bitmap bitmap, boolean fromCache) {
        AdEventTracker adEventTracker = this.tracker;
        if (adEventTracker != null) {
            // Success is reported as code 2001 when the bitmap came from a cache and 1 otherwise,
            // with the stored tag as image type and startTime for elapsed time.
            adEventTracker.reportDownloadImageEnd(fromCache ? 2001 : 1, null, this.tag, this.startTime);
        }
        ImageView imageView = this.imageView;
        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    @Override // io.carty.bidad.sdk.ImageLoadCallback
    public final void onError(String url, int code, String msg) {
        AdEventTracker adEventTracker = this.tracker;
        if (adEventTracker != null) {
            // Errors pass the loader's code and message through unchanged, and the ImageView is
            // left as it was.
            adEventTracker.reportDownloadImageEnd(code, msg, this.tag, this.startTime);
        }
    }
}
