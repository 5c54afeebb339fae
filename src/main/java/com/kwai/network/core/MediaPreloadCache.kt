/*
 * Downloads media URLs ahead of playback into one shared disk cache and reports whether a URL is
 * fully stored there. preloadUrl builds a cache-backed data source over an HTTP source that
 * follows cross-protocol redirects. It then runs MediaPreloadTask on a new thread, which writes
 * the resource through preload and logs isCached afterwards. getSimpleCache2 creates the single
 * SimpleCache lazily and every method shares it, while MediaCacheSwitch gates both preloading and
 * cache checks.
 */
package com.kwai.network.core

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.CacheWriter
import androidx.media3.datasource.cache.ContentMetadata
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import java.util.concurrent.ConcurrentHashMap

object MediaPreloadCache {

    @SuppressLint("UnsafeOptInUsageError")
    @Volatile
    private var simpleCache: SimpleCache? = null
    private val preloadThreads = ConcurrentHashMap<String, Thread>()

    @SuppressLint("UnsafeOptInUsageError")
    fun getSimpleCache2(context: Context): SimpleCache? {
        if (simpleCache == null) {
            // The second null test inside the lock keeps two threads that both saw null from each
            // creating a SimpleCache.
            synchronized(MediaPreloadCache::class.java) {
                // 100 * 1024 * 1024 = 104,857,600 bytes, passed to LeastRecentlyUsedCacheEvictor.
                val leastRecentlyUsedCacheEvictor = LeastRecentlyUsedCacheEvictor(100 * 1024 * 1024L)
                if (simpleCache == null) {
                    val sdkCacheDir = AllianceUtils.getSdkCacheDir(context)
                    val databaseProvider = StandaloneDatabaseProvider(context.applicationContext)
                    simpleCache = SimpleCache(sdkCacheDir, leastRecentlyUsedCacheEvictor, databaseProvider)
                }
            }
        }
        return simpleCache
    }

    @SuppressLint("UnsafeOptInUsageError")
    fun preload(dataSource: CacheDataSource, dataSpec: DataSpec) {
        runCatching {
            // CacheWriter.cache blocks until the requested data is written, so it runs on the
            // preload thread. Any exception is logged and not rethrown.
            CacheWriter(dataSource, dataSpec, null, null).cache()
        }.onFailure {
            Logger.info("ExoMediaPlayerCache", "预加载有问题" + it.stackTraceToString())
            it.printStackTrace()
        }
    }

    @SuppressLint("UnsafeOptInUsageError")
    fun isCached(context: Context, url: String): Boolean {
        if (!MediaCacheSwitch.isEnabled()) {
            return false
        }
        // The URL must appear in the cache's keys before any byte counts are read.
        return if (!getSimpleCache2(context)!!.keys.contains(url)) {
            false
        } else {
            val cachedBytes = getSimpleCache2(context)?.getCachedBytes(url, 0L, -1L)
            val contentLength = getSimpleCache2(context)?.let {
                ContentMetadata.getContentLength(it.getContentMetadata(url))
            } ?: -1L
            // A URL counts as cached only when the stored bytes equal a known, nonzero content
            // length. For example, 5000 of 5000 bytes gives true, 3000 of 5000 gives false, and
            // missing length metadata (-1) gives false.
            if (cachedBytes != 0L && cachedBytes != -1L && contentLength != 0L && contentLength != -1L && cachedBytes != null && cachedBytes == contentLength) {
                true
            } else {
                false
            }
        }
    }

    @SuppressLint("UnsafeOptInUsageError")
    fun preloadUrl(context: Context, requestedUrl: String?) {
        if (!MediaCacheSwitch.isEnabled()) {
            return
        }
        // A null or blank URL is ignored and no thread is started.
        requestedUrl?.let { url ->
            if (!url.isBlank()) {
                val dataSpec = DataSpec(Uri.parse(url))
                val httpDataSourceFactory = DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true)
                val dataSourceFactoryBuilder = DefaultDataSource.Factory(context, httpDataSourceFactory)
                getSimpleCache2(context)?.let { cache ->
                    val cacheDataSource =
                        CacheDataSource.Factory().setCache(cache).setUpstreamDataSourceFactory(dataSourceFactoryBuilder).createDataSource()
                    val thread = java.lang.Thread(MediaPreloadTask(cacheDataSource, dataSourceFactoryBuilder, url, dataSpec, context))
                    // Each call starts a new thread, and a repeated URL replaces the earlier entry
                    // in preloadThreads.
                    preloadThreads[url] = thread
                    thread.start()
                }
            }
        }
    }

    class MediaPreloadTask(val cacheDataSource: CacheDataSource, dataSourceFactoryBuilder: DefaultDataSource.Factory, val url: String, val dataSpec: DataSpec, val context: Context) : Runnable {
        override fun run() {
            Logger.debug("ExoMediaPlayerCache", "执行预加载方法 " + url)
            preload(cacheDataSource, dataSpec)
            // This runs after preload returns on the same thread, so the logged isCached shows the
            // cache state after this download.
            Logger.debug("ExoMediaPlayerCache", "预加载方法执行结束 此次是否成功 " + isCached(context, url) + " " + url + "  ")
        }
    }
}
