/*
 * Starts background pre-caching of a media URL into the shared cache through a
 * ProgressiveDownloader, but only while SmartCacheManager permits idle work. cacheUrl reports
 * IDEL_CACHE_STARTED, registers the downloader with the manager and queues downloadIdle on the
 * manager's idle executor. downloadIdle watches progress and stops the work once the URL appears
 * in playingUrls. completeIdleDownload reports IDEL_CACHE_COMPLETED when the download finishes,
 * fails or is dropped for playback, and cancelling a dropped download is handed to an I/O pool.
 */
package com.zeus.gmc.sdk.mobileads.columbus.internal.coocii;

import android.content.Context;
import android.net.Uri;

import com.zeus.gmc.sdk.mobileads.columbus.androidx.media3.common.MediaItem;
import com.zeus.gmc.sdk.mobileads.columbus.androidx.media3.datasource.cache.CacheDataSource;
import com.zeus.gmc.sdk.mobileads.columbus.androidx.media3.exoplayer.offline.ProgressiveDownloader;
import com.zeus.gmc.sdk.mobileads.columbus.internal.cache.MediaCacheFactory;
import com.zeus.gmc.sdk.mobileads.columbus.internal.server.ThreadPools;
import com.zeus.gmc.sdk.mobileads.columbus.media3.smart.CacheEvent;
import com.zeus.gmc.sdk.mobileads.columbus.util.MLog;

import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicBoolean;

public class IdleCacheDownloader {
    private static final String TAG = "IdleCacheDownloader";

    private static volatile IdleCacheDownloader instance;
    private final CacheDataSource.Factory cacheDataSourceFactory;
    final SmartCacheManager cacheManager;
    private final Context appContext;

    private IdleCacheDownloader(Context ctx) {
        this.appContext = ctx.getApplicationContext();
        this.cacheManager = SmartCacheManager.getInstance(appContext);
        this.cacheDataSourceFactory = MediaCacheFactory.getCacheDataSourceFactory(appContext);
    }

    /**
     * Only the first caller's context is used; once the instance exists, later contexts are
     * ignored.
     */
    public static IdleCacheDownloader getInstance(Context ctx) {
        if (instance == null) {
            synchronized (IdleCacheDownloader.class) {
                if (instance == null) {
                    instance = new IdleCacheDownloader(ctx);
                }
            }
        }
        return instance;
    }


    public void cacheUrl(String url) {
        if (MLog.isDebugOn()) {
            MLog.d(TAG, "Current status: " + cacheManager.getState() + " url: " + url);
        }

        if (!cacheManager.isIdleAllowed()) {
            MLog.d(TAG, "Idel cache is temporarily inactive.");
            return;
        }

        if (cacheManager.playingUrls.contains(url)) {
            MLog.d(TAG, "URL is playing, skipping Idel download: ", url);
            return;
        }

        cacheManager.handleEvent(CacheEvent.IDEL_CACHE_STARTED, url);
        MLog.d(TAG, "IDLE CACHE STARTED: ", url);

        MediaItem mediaItem = MediaItem.fromUri(Uri.parse(url));

        ProgressiveDownloader downloader = new ProgressiveDownloader(mediaItem, cacheDataSourceFactory);
        // Registering before queueing lets pauseIdleDownloads cancel the downloader even before it
        // runs, and gives removeIdleEntry an entry to match when the download ends.
        cacheManager.putIdleDownload(url, downloader);
        cacheManager.getIdleExecutor().execute(() -> downloadIdle(downloader, url));
    }

    private void downloadIdle(ProgressiveDownloader downloader, String url) {
        try {
            AtomicBoolean done = new AtomicBoolean(false);

            downloader.download((contentLength, bytesDownloaded, percent) -> {
                // 优先处理播放冲突
                if (cacheManager.playingUrls.contains(url)) {
                    MLog.d(TAG, "URL is playing, skipping Idel download: ", url);
                    // The callback may keep firing until the cancel takes effect, so this branch
                    // can run more than once; removeIdleEntry only drops an entry that still holds
                    // this downloader.
                    cancelAsync(downloader);
                    completeIdleDownload(url, downloader);
                    MLog.d(TAG, "remove url: ", url);
                    return;
                }

                // 完成检测时同步操作
                if (percent >= 99.9f && done.compareAndSet(false, true)) {
                    MLog.d(TAG, "IDLE CACHE COMPLETED: ", url);
                    completeIdleDownload(url, downloader);
                    MLog.d(TAG, "remove url: ", url);
                }
            });
        } catch (CancellationException ce) {
            MLog.d(TAG, "Download canceled: " + url, ce);
        } catch (Exception e) {
            completeIdleDownload(url, downloader);
            MLog.d(TAG, "Download failed: " + url, e);
        }
    }

    /**
     * 异步取消下载
     */
    private void cancelAsync(ProgressiveDownloader downloader) {
        if (downloader == null) return;

        // The cancel runs on ThreadPools.ioExecutor so the progress callback can return without
        // waiting for it.
        ThreadPools.ioExecutor.execute(() -> cancelDownloader(downloader));
    }

    /**
     * 同步取消逻辑
     */
    private static void cancelDownloader(ProgressiveDownloader downloader) {
        try {
            downloader.cancel();
            MLog.i(TAG, "preloadVideo cancel() done");
        } catch (Exception e) {
            MLog.e(TAG, "cancel downloader error", e);
        }
    }


    /**
     * 完成清理
     */
    private void completeIdleDownload(String url, ProgressiveDownloader downloader) {
        // Removing the entry first lets checkAndUpdateState see the map without this URL and drop
        // FLAG_IDLE once the map is empty.
        cacheManager.removeIdleEntry(url, downloader);
        cacheManager.handleEvent(CacheEvent.IDEL_CACHE_COMPLETED, url);
    }
}
