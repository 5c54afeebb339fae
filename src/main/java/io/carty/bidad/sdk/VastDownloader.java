/*
 * Caches a VAST ad's media file on a background pool thread. A non-empty file already stored under
 * the media URL's key is reused. Otherwise the file is streamed into a temporary file and renamed
 * into place. A successful download records the local path on the assets. The VAST callback is
 * then told the outcome.
 */
package io.carty.bidad.sdk;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a VAST ad's media file into the app's cache (carty_internal_video) and then reports to
 * the VAST callback through VastDownloadCallback.
 */
public final class VastDownloader {
    public final AdCallback callback;

    public VastDownloader(AdCallback callback) {
        this.callback = callback;
    }

    /** A VAST ad can play once its media file is on disk. */
    public static boolean isVastValid(AdAssets assets) {
        // Checks only that the recorded path still exists on disk, so a cache file deleted after
        // download makes the ad invalid again.
        return assets != null && !TextUtils.isEmpty(assets.getVideoPath()) && new File(assets.getVideoPath()).exists();
    }

    public void download(final Context context, final AdAssets assets, final String crid) {
        AppExecutors.getInstance().fixedPool.execute(() -> {
            boolean success = false;
            HttpURLConnection connection = null;
            try {
                File dir = new File(context.getCacheDir(), "carty_internal_video");
                dir.mkdirs();
                // The name comes from the media URL's cache key, so the same URL maps to the same
                // file across ads.
                File file = new File(dir, CacheKeyUtil.toKey(assets.getMediaUrl()) + ".mp4");
                // A zero-length file counts as missing and is downloaded again.
                if (!file.exists() || file.length() == 0) {
                    connection = HttpConnectionHelper.openWithRedirects(assets.getMediaUrl(), true, null);
                    // Writing to a ".tmp" file first means the final name only appears after the
                    // whole body was written and renamed.
                    File tmp = new File(dir, file.getName() + ".tmp");
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    }
                    // The download succeeds only if the rename succeeds; a failed rename leaves
                    // videoPath unset.
                    success = tmp.renameTo(file);
                } else {
                    success = true;
                }
                if (success) {
                    assets.videoPath = file.getAbsolutePath();
                }
            } catch (Throwable t) {
                SdkLogger.log("download vast video error crid:" + crid + " " + t);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            // The callback runs on the pool thread on every path, with success false after any
            // failure.
            new VastDownloadCallback(this, assets).onDownloadComplete(success);
        });
    }
}
