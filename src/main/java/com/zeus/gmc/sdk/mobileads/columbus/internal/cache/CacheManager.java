/*
 * Lazily builds one process-wide video cache and a data source factory that reads through it, and
 * records the Content-Length of each URL fetched over the network. getCacheDataSourceFactory
 * builds the factory on first use through buildDataSourceFactory, which calls getCache, so the
 * cache always exists before the factory that wraps it. Cache misses go to an HTTP upstream whose
 * transfers are reported both to TransferMonitor's listener and to the local listener that fills
 * contentLengths. createMediaSource wraps the factory for progressive playback, and
 * getContentLength answers size queries once a network response has been seen.
 */
package com.zeus.gmc.sdk.mobileads.columbus.internal.cache;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.zeus.gmc.sdk.mobileads.columbus.androidx.media3.common.MediaItem;
import com.zeus.gmc.sdk.mobileads.columbus.androidx.media3.common.util.UnstableApi;
import com.zeus.gmc.sdk.mobileads.columbus.androidx.media3.database.DefaultDatabaseProvider;
import com.zeus.gmc.sdk.mobileads.columbus.androidx.media3.database.StandaloneDatabaseProvider;
import com.zeus.gmc.sdk.mobileads.columbus.androidx.media3.datasource.DataSource;
import com.zeus.gmc.sdk.mobileads.columbus.androidx.media3.datasource.DataSpec;
import com.zeus.gmc.sdk.mobileads.columbus.androidx.media3.datasource.DefaultDataSource;
import com.zeus.gmc.sdk.mobileads.columbus.androidx.media3.datasource.DefaultHttpDataSource;
import com.zeus.gmc.sdk.mobileads.columbus.androidx.media3.datasource.TransferListener;
import com.zeus.gmc.sdk.mobileads.columbus.androidx.media3.datasource.cache.Cache;
import com.zeus.gmc.sdk.mobileads.columbus.androidx.media3.datasource.cache.CacheDataSink;
import com.zeus.gmc.sdk.mobileads.columbus.androidx.media3.datasource.cache.CacheDataSource;
import com.zeus.gmc.sdk.mobileads.columbus.androidx.media3.datasource.cache.CacheKeyFactory;
import com.zeus.gmc.sdk.mobileads.columbus.androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor;
import com.zeus.gmc.sdk.mobileads.columbus.androidx.media3.datasource.cache.SimpleCache;
import com.zeus.gmc.sdk.mobileads.columbus.androidx.media3.exoplayer.source.MediaSource;
import com.zeus.gmc.sdk.mobileads.columbus.androidx.media3.exoplayer.source.ProgressiveMediaSource;
import com.zeus.gmc.sdk.mobileads.columbus.internal.download.TransferMonitor;
import com.zeus.gmc.sdk.mobileads.columbus.util.MLog;

import j$.util.concurrent.ConcurrentHashMap;

import java.io.File;
import java.net.URI;
import java.util.List;
import java.util.Map;

@UnstableApi
public class CacheManager {
    private  static final String TAG = "CacheManager";

    /**
     * Built once by getCacheDataSourceFactory and then returned to every caller, including
     * VideoPreloader and createMediaSource.
     */
    private static CacheDataSource.Factory cacheDataSourceFactory;
    /**
     * Either a SimpleCache or, when setup fails, a NoOpCache; set once by getCache.
     */
    private static Cache cache;
    /**
     * Maps a URL string to its Content-Length in bytes. The transfer listener writes it from
     * network response headers and getContentLength reads it; only positive values are stored, and
     * entries are only ever added.
     */
    private static Map<String, Long> contentLengths = new ConcurrentHashMap<>();
    /**
     * Eviction limit: 100 * 1024 * 1024 = 104,857,600 bytes, above which least recently used
     * content is dropped.
     */
    private static final long MAX_CACHE_BYTES = 100 * 1024 * 1024;
    private CacheManager() {

    }

    /**
     * Builds the factory under the class lock on first use. Only the application context is passed
     * on, so the stored factory never holds an Activity.
     */
    public static CacheDataSource.Factory getCacheDataSourceFactory(Context context) {
        if (cacheDataSourceFactory == null) {
            synchronized (CacheManager.class) {
                if (cacheDataSourceFactory == null) {
                    // buildDataSourceFactory calls getCache, which takes the same class lock; Java
                    // monitors are reentrant, so this nested locking does not block.
                    cacheDataSourceFactory = buildDataSourceFactory(context.getApplicationContext());
                }
            }
        }
        return cacheDataSourceFactory;
    }

    /**
     * Picks a directory and opens a SimpleCache there, returning NoOpCache instead of throwing. An
     * existing directory under the external cache dir is used as is. The internal cache dir is
     * tried only when creating the external one fails. NoOpCache is returned if the internal dir
     * is missing, cannot be created, or any exception is thrown while opening.
     */
    private static Cache createCache(Context context) {
        File cacheDir = null;
        Cache cache;
        try {
            File externalCacheDir = context.getExternalCacheDir();
            cacheDir = new File(externalCacheDir, "columbus_video_cache");


            if (!cacheDir.exists()) {
                boolean result = cacheDir.mkdirs();
                if (!result) {
                    MLog.d(TAG, "Failed to create cache directory in external cache directory: " + cacheDir.getAbsolutePath());
                    File internalCacheDir = context.getCacheDir();
                    if (internalCacheDir == null) {
                        MLog.e(TAG, "Internal cache directory is unavailable, returning NoOpCach");
                        return new NoOpCache();
                    }
                    cacheDir = new File(internalCacheDir, "columbus_video_cache");
                    if (!cacheDir.exists()) {
                        result = cacheDir.mkdirs();
                        if (!result) {
                            MLog.d(TAG, "Failed to create cache directory in internal cache directory:: " + cacheDir.getAbsolutePath());
                            return new NoOpCache();
                        }
                    }
                }
            }
            // LRU eviction keeps cached bytes within MAX_CACHE_BYTES, and the database provider
            // stores the cache index.
            LeastRecentlyUsedCacheEvictor leastRecentlyUsedCacheEvictor = new LeastRecentlyUsedCacheEvictor(MAX_CACHE_BYTES);
            DefaultDatabaseProvider provider = new DefaultDatabaseProvider(new StandaloneDatabaseProvider(context));
            cache = new SimpleCache(cacheDir, leastRecentlyUsedCacheEvictor, provider);
            return cache;
        } catch (Exception e) {
            MLog.e(TAG, "Cache initialization exception", e);
            return new NoOpCache();
        }
    }

    public static Cache getCache(@NonNull Context context) {
        if (cache == null) {
            synchronized (CacheManager.class) {
                if (cache == null) {
                    cache = createCache(context.getApplicationContext());
                }
            }
        }
        return cache;
    }

    /**
     * Cache misses are fetched by DefaultDataSource, which uses the HTTP factory for network URIs.
     * FLAG_IGNORE_CACHE_ON_ERROR makes reads bypass the cache after a cache error instead of
     * failing. Written data is buffered 20 * 1024 = 20,480 bytes at a time and split into cache
     * files of at most 5 * 1024 * 1024 = 5,242,880 bytes.
     */
    private static CacheDataSource.Factory buildDataSourceFactory(Context context) {

        Cache cache = CacheManager.getCache(context);

        DefaultHttpDataSource.Factory httpDataSourceFactory = new DefaultHttpDataSource.Factory()
                .setTransferListener(TransferMonitor.getInstance(context).getTransferListener());
        DefaultDataSource.Factory upstreamFactory = new DefaultDataSource.Factory(context,httpDataSourceFactory).setTransferListener(transferListener);

        return new CacheDataSource.Factory().setCache(cache).setUpstreamDataSourceFactory(upstreamFactory).setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
                .setCacheWriteDataSinkFactory(new CacheDataSink.Factory()
                        .setCache(cache)
                        .setBufferSize(20 * 1024)
                        .setFragmentSize(5L * 1024 * 1024))
                .setCacheKeyFactory(new UrlCacheKeyFactory());
    }

    /**
     * Logs transfer events and captures Content-Length per URL. Only onTransferStart also logs
     * local transfers; the other callbacks act only on network transfers.
     */
    private static final TransferListener transferListener = new TransferListener() {


        @Override
        public void onTransferInitializing(DataSource source, DataSpec dataSpec, boolean isNetwork) {
            if (isNetwork) {
                log("onTransferInitializing");
            }
        }

        @Override
        public void onTransferStart(DataSource source, DataSpec dataSpec, boolean isNetwork) {
            log("onTransferStart");
        }

        @Override
        public void onBytesTransferred(DataSource source, DataSpec dataSpec, boolean isNetwork, int bytesTransferred) {
            try {
                // Runs on every chunk, so the early return below stops header parsing once a
                // positive length is known for the URL.
                if (isNetwork) {
                    if (source != null && source.getResponseHeaders() != null) {
                        if (dataSpec != null && dataSpec.uri != null) {
                            String url = dataSpec.uri.toString();
                            if (url != null) {
                                long contentLength = getContentLength(url);
                                if (contentLength > 0) {
                                    return;
                                }
                                Map<String, List<String>> responseHeaders = source.getResponseHeaders();

                                // The header is looked up under exactly this key and its first
                                // value is parsed; a non-numeric value throws
                                // NumberFormatException, which the catch below logs.
                                if (responseHeaders.containsKey("Content-Length")) {
                                    contentLength = Long.parseLong(responseHeaders.get("Content-Length").get(0));
                                    if (contentLength > 0) {
                                        contentLengths.put(url, contentLength);

                                        log("onBytesTransferred Content-Length: " + contentLength);
                                    }
                                }
                            }
                        }


                    }
                }
            } catch (Exception e) {
                MLog.e(TAG, "onBytesTransferred error:", e);
            }
        }

        @Override
        public void onTransferEnd(DataSource source, DataSpec dataSpec, boolean isNetwork) {
            if (isNetwork) {
                log("onTransferEnd");
            }
        }


    };

    private static void log(String msg) {
        MLog.d(TAG, msg);
    }

    /**
     * Keys entries by the normalized URI, so equivalent paths share one entry, e.g. the path
     * /a/../v.mp4 becomes /v.mp4. The query string is kept, so URLs that differ only in parameters
     * are cached separately. Returns null when the spec or its URI is missing or java.net.URI
     * cannot parse it.
     */
    private static class UrlCacheKeyFactory implements CacheKeyFactory {

        @Override
        public String buildCacheKey(DataSpec dataSpec) {
            if (dataSpec != null && dataSpec.uri != null) {
                try {
                    return new URI(dataSpec.uri.toString()).normalize().toString();
                } catch (Exception e) {
                    MLog.e(TAG, "Error normalizing URI: " + dataSpec.uri, e);
                }
            }
            return null;
        }
    }

    /**
     * Returns -1 when no positive length has been recorded for this exact URL string.
     */
    public static long getContentLength(String url) {
        Long res = contentLengths.get(url);

        if (res != null && res > 0) {
            return res;
        } else {
            return -1;
        }
    }

    /**
     * Any exception, including one from parsing the URL, yields null, so callers must check the
     * result.
     */
    public static MediaSource createMediaSource(Context context, String url) {

        try {
            return new ProgressiveMediaSource.Factory(CacheManager.getCacheDataSourceFactory(context.getApplicationContext()))
                    .createMediaSource(MediaItem.fromUri(Uri.parse(url)));
        } catch (Exception e) {
            MLog.e(TAG, "error:", e);
            return null;
        }
    }
}
