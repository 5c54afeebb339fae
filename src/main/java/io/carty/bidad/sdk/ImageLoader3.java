/*
 * Provides a lazily created singleton that makes sure the shared ImageLoader2 exists. It then
 * starts each image load on the UI thread, with a callback that reports to the tracker.
 */
package io.carty.bidad.sdk;

import android.widget.ImageView;

/**
 * Loads an ad image into an ImageView through the shared ImageLoader2 (memory, disk, network) and
 * reports the download event through ImageViewCallback.
 */
public final class ImageLoader3 {
    public static volatile ImageLoader3 instance;

    public static ImageLoader3 getInstance() {
        if (instance == null) {
            synchronized (ImageLoader3.class) {
                if (instance == null) {
                    instance = new ImageLoader3();
                }
            }
        }
        return instance;
    }

    public void loadImage(AdEventTracker tracker, int imageType, String url, ImageView imageView) {
        // ImageLoader2 is created at most once, using its class as the lock and the app context.
        // The local copy is read after the lock is released.
        synchronized (ImageLoader2.class) {
            if (ImageLoader2.instance == null) {
                ImageLoader2.instance = new ImageLoader2(AppInfo.getInstance().getContext());
            }
        }
        // The start time is captured here, before the hop to the UI thread, so the reported
        // download time includes that wait.
        ImageViewCallback callback = new ImageViewCallback(tracker, imageType, System.currentTimeMillis(), imageView);
        ImageLoader2 loader = ImageLoader2.instance;
        AppExecutors.getInstance().runOnUiThread(() -> loader.loadImage(new ValueHolder(url), callback));
    }
}
