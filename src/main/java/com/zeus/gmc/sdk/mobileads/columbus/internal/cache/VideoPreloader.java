/*
 * Keeps one shared preloader that fetches videos ahead of playback into the cache built by
 * CacheManager. Each URL has one PreloadMessage that collects callbacks, so repeated requests for
 * the same URL share one result. preloadVideo downloads on the BACKGROUND pool with a
 * ProgressiveDownloader and notifies once the downloaded percentage reaches the share of the video
 * to be played; the rest is cancelled unless a full download is wanted. preload instead hands the
 * message to DownloadManager. markPreloaded and isPreloaded keep a separate set of finished URLs.
 */
package com.zeus.gmc.sdk.mobileads.columbus.internal.cache;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zeus.gmc.sdk.mobileads.columbus.androidx.media3.common.MediaItem;
import com.zeus.gmc.sdk.mobileads.columbus.androidx.media3.common.util.UnstableApi;
import com.zeus.gmc.sdk.mobileads.columbus.androidx.media3.datasource.cache.CacheDataSource;
import com.zeus.gmc.sdk.mobileads.columbus.androidx.media3.exoplayer.offline.ProgressiveDownloader;
import com.zeus.gmc.sdk.mobileads.columbus.internal.server.ThreadPools;
import com.zeus.gmc.sdk.mobileads.columbus.internal.task.BackgroundTask;
import com.zeus.gmc.sdk.mobileads.columbus.internal.coocii.DownloadManager;
import com.zeus.gmc.sdk.mobileads.columbus.util.MLog;

import j$.util.concurrent.ConcurrentHashMap;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;

public class VideoPreloader {

    private static final String TAG = "ProgressiveDownloader";

    /**
     * Shared factory from CacheManager, so preloaded bytes land in the same cache that playback
     * reads.
     */
    @UnstableApi
    private CacheDataSource.Factory cacheFactory = null;

    private Set<String> preloadedUrls;

    private Context context;


    private static volatile VideoPreloader INSTANCE;

    /**
     * Maps each URL to its PreloadMessage. It is concurrent because preloadVideo reads and writes
     * it without locking.
     */
    private final Map<String, PreloadMessage> messages;

    @UnstableApi
    private VideoPreloader(Context context) {
        this.context = context.getApplicationContext();
        preloadedUrls = ConcurrentHashMap.newKeySet();
        cacheFactory = CacheManager.getCacheDataSourceFactory(this.context);
        messages = new ConcurrentHashMap<>();
    }

    /**
     * A later preload or preloadVideo call for this URL creates a new message and downloads again.
     */
    public synchronized void removePreload(@NonNull String url) {
        messages.remove(url);
        MLog.d(TAG, "removePreload: " + url);
    }

    public boolean isPreloaded(String url) {
        if (preloadedUrls != null) {
            return preloadedUrls.contains(url);
        } else {
            return false;
        }
    }

    private static void cancelDownloader(ProgressiveDownloader progressiveDownloader){
        try {
            progressiveDownloader.cancel();
            MLog.i(TAG, "preloadVideo cancel() done");
        } catch (Exception e) {
            MLog.e(TAG, "cancel downloader error", e);
        }
    }

    public void markPreloaded(String url) {
        // Null or empty URLs are ignored.
        if (preloadedUrls != null && !TextUtils.isEmpty(url)) {
            preloadedUrls.add(url);
        }
    }

    /**
     * Hands cancel() to the BACKGROUND pool, so the progress callback or error handler returns
     * without waiting for it.
     */
    private void scheduleCancel(ProgressiveDownloader progressiveDownloader) {
        if (progressiveDownloader == null) {
            return;
        }

        ThreadPools.BACKGROUND.execute(() -> cancelDownloader(progressiveDownloader));
    }

    /**
     * Starts or joins a preload. If a message exists, the callback is added. A message that
     * already succeeded is notified again and nothing else happens; otherwise a new downloader is
     * started for the same message.
     */
    public void preloadVideo(String url, int playTimeParam, float durationTotal, boolean forcePreload, PreloadCallback callback) {
        PreloadMessage message = messages.get(url);
        if (message != null) {
            message.addCallback(callback);
            if (MLog.isDebugOn()) {
                MLog.d(TAG, "addPreload: " + url + " already preloaded  message = " + message + " message.isPreloadSuccess = " + message.isPreloadSuccess);
            }
            if (message.isPreloadSuccess) {
                message.notifyResult();
                return;
            }
        }

        Integer playTime = playTimeParam;
        if (message == null) {
            message = new PreloadMessage(url, playTime, callback);
        }


        messages.put(url, message);
        // Target = playTime / durationTotal * 100, e.g. 5 of 20 seconds gives 25. Values from 100
        // up are capped to 99: 30 of 20 gives 150, then 99. A zero duration with positive playTime
        // gives Infinity, which is also capped.
        float targetPercentDownloaded = playTime / durationTotal * 100;
        if (targetPercentDownloaded >= 100) {
            targetPercentDownloaded = 99;
        }

        // A capped target means the whole video is wanted, so the download is not cancelled early.
        boolean forceCompletePreload = targetPercentDownloaded == 99;

        PreloadMessage finalMessage = message;
        float finalTargetPercentDownloaded = targetPercentDownloaded;
        // An exact 99 also counts as full, e.g. 99 of 100 seconds; forcePreload forces a full
        // download whatever the target.
        boolean finalForceCompletePreload = forceCompletePreload || forcePreload;
        ThreadPools.BACKGROUND.execute(new BackgroundTask(TAG, "preloadVideo") {
            @UnstableApi
            @Override
            protected void runTask() throws Exception {
                MediaItem mediaItem = MediaItem.fromUri(Uri.parse(url));
                ProgressiveDownloader progressiveDownloader = new ProgressiveDownloader(mediaItem, cacheFactory);
                try {
                    // download blocks this background thread, calling onProgress on each update,
                    // until the content is fetched, fails or is cancelled.
                    progressiveDownloader.download((contentLength, bytesDownloaded, percentDownloaded) -> onProgress(finalTargetPercentDownloaded, url, finalMessage, finalForceCompletePreload, progressiveDownloader, contentLength, bytesDownloaded, percentDownloaded));
                } catch (CancellationException canceledException) {
                    // Cancellation is only logged, so an intended early stop never becomes an
                    // error on the message.
                    if (MLog.isDebugOn()) {
                        MLog.i(TAG, "preloadVideo error: " + url, canceledException);
                    }
                } catch (Exception e) {
                    // The error is recorded and reported only while isPreloadSuccess is false. A
                    // failure late in a full download, after success was already notified, leaves
                    // that result in place.
                    if (finalMessage != null) {
                        if (!finalMessage.isPreloadSuccess) {
                            finalMessage.error = e;
                            finalMessage.notifyResult();
                            scheduleCancel(progressiveDownloader);
                            MLog.e(TAG, "preloadVideo error: ", e);
                        }
                    }
                }
            }

            private void onProgress(float finalTargetPercentDownloaded, String url, PreloadMessage finalMessage, boolean finalForceCompletePreload, ProgressiveDownloader progressiveDownloader, long contentLength, long bytesDownloaded, float percentDownloaded) {
                if (MLog.isDebugOn()) {
                    MLog.d(TAG, "preloadVideo: contentLength " + contentLength + " percentDownloaded " + percentDownloaded + "  finalTargetPercentDownloaded: " + finalTargetPercentDownloaded + " url = " + url);
                }
                // Acts at the first update at or past the target. Updates are skipped once the
                // message reports isPreloadSuccess, and the download is cancelled unless the full
                // file is wanted.
                if (percentDownloaded >= finalTargetPercentDownloaded) {
                    if (finalMessage != null) {
                        if (!finalMessage.isPreloadSuccess) {
                            finalMessage.notifyResult();
                            if (!finalForceCompletePreload) {
                                scheduleCancel(progressiveDownloader);
                            }
                        }
                    }
                }
            }
        });


    }

    /**
     * The callback is attached only if a message exists for the URL; otherwise it is dropped
     * without notice.
     */
    public synchronized void addCallback(@NonNull String url, PreloadCallback callback) {
        PreloadMessage preloadMessage = messages.get(url);
        if (preloadMessage != null) {
            preloadMessage.addCallback(callback);
        }
        MLog.d(TAG, "removePreload: " + url);

    }

    @UnstableApi
    public static VideoPreloader getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (VideoPreloader.class) {
                if (INSTANCE == null) {
                    INSTANCE = new VideoPreloader(context);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Uses the same join-or-create rule as preloadVideo, but an already successful message also
     * marks the URL cached in DownloadManager. New work is handed to DownloadManager with
     * playTime, smoothPlayTime and durationTotal instead of being downloaded here.
     */
    public void preload(String url, int playTime, int smoothPlayTime, float durationTotal, PreloadCallback callback){
        if (MLog.isDebugOn()){
            MLog.e(TAG, "url "+url+" playTime = "+playTime + " smoothPlayTime = "+smoothPlayTime + " durationTotal = "+durationTotal);
        }
        PreloadMessage message = messages.get(url);
        if (message != null) {
            message.addCallback(callback);
            if (MLog.isDebugOn()) {
                MLog.d(TAG, "addPreload: " + url + " already preloaded  message = " + message + " message.isPreloadSuccess = " + message.isPreloadSuccess);
            }
            if (message.isPreloadSuccess) {
                message.notifyResult();
                DownloadManager.getInstance(context).markCached(url);
                return;
            }
        }

        if (message == null) {
            message = new PreloadMessage(url, playTime, smoothPlayTime, durationTotal, callback);
        }

        messages.put(url, message);

        DownloadManager.getInstance(context).download(message);
    }
}
