package com.kwai.network.core

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import java.util.concurrent.ConcurrentHashMap

/**
 * Holds one lazily built cache for the process plus the last preload thread started for each URL.
 */
object MediaPreloadCache {

    @SuppressLint("UnsafeOptInUsageError")
    @Volatile
    private var simpleCache: a4.u_2? = null
    private val preloadThreads = ConcurrentHashMap<String, Thread>()

    @SuppressLint("UnsafeOptInUsageError")
    fun getSimpleCache2(context: Context): a4.u_2? {
        // Double-checked locking: the volatile read skips the lock once built, and the second null
        // check inside the lock stops two racing callers from each building a cache.
        if (simpleCache == null) {
            synchronized(MediaPreloadCache::class.java) {
                // 100 * 1024 * 1024 = 104,857,600 bytes, passed to a4.s_2.
                val leastRecentlyUsedCacheEvictor = a4.s_2(100 * 1024 * 1024L)
                if (simpleCache == null) {
                    val sdkCacheDir = SdkUtils.getSdkCacheDir(context)
                    val exoDatabaseProvider2 = y3.c_2(context.applicationContext)
                    simpleCache = a4.u_2(sdkCacheDir, leastRecentlyUsedCacheEvictor, exoDatabaseProvider2)
                }
            }
        }
        return simpleCache
    }

    @SuppressLint("UnsafeOptInUsageError")
    fun preload(dataSource: a4.c_2, dataSpec: z3.l_2) {
        // Failures are logged and swallowed, so the preload task still reaches its completion log.
        runCatching {
            a4.k_2(dataSource, dataSpec, null, null).a()
        }.onFailure {
            Logger.info("ExoMediaPlayerCache", "预加载有问题" + it.stackTraceToString())
            it.printStackTrace()
        }
    }

    @SuppressLint("UnsafeOptInUsageError")
    fun isCached(context: Context, url: String): Boolean {
        // With the switch off, nothing counts as cached, even data already on disk.
        if (!MediaCacheSwitch.isEnabled()) {
            return false
        }
        // The URL must appear in the set returned by j() before any byte counts are read.
        return if (!getSimpleCache2(context)!!.j().contains(url)) {
            false
        } else {
            val cachedBytes = getSimpleCache2(context)?.getCachedBytes(url, 0L, -1L)
            val contentLength = getSimpleCache2(context)?.let {
                a4.n_2.a(it.getContentMetadata(url))
            } ?: -1L
            // Counts as cached only when both sizes are known (not -1), non-zero and equal, e.g.
            // 524288 cached of 524288. A partial download of 200000 of 524288 returns false.
            if (cachedBytes != 0L && cachedBytes != -1L && contentLength != 0L && contentLength != -1L && cachedBytes != null && cachedBytes == contentLength) {
                true
            } else {
                false
            }
        }
    }

    @SuppressLint("UnsafeOptInUsageError")
    fun preloadUrl(context: Context, it: String?) {
        if (!MediaCacheSwitch.isEnabled()) {
            return
        }
        // A null or blank URL is ignored.
        it?.let { url ->
            if (!url.isBlank()) {
                val dataSpec = url.let { str -> z3.l_2(Uri.parse(str)) }
                val httpDataSourceFactory = z3.n_2.b_2().b(true)
                val dataSourceFactoryBuilder = z3.m_2.a_2(context, httpDataSourceFactory)
                getSimpleCache2(context)?.let { cache ->
                    val cacheDataSource =
                        a4.c_2.c_3().c(cache).g(dataSourceFactoryBuilder).createDataSource()
                    // Every call starts a new thread, even for a URL already being preloaded.
                    val thread = java.lang.Thread(MediaPreloadTask(cacheDataSource, dataSourceFactoryBuilder, url, dataSpec, context))
                    // Replaces any earlier thread stored for the same URL, so only the latest one
                    // is kept.
                    preloadThreads[url] = thread
                    thread.start()
                }
            }
        }
    }

    class MediaPreloadTask(val cacheDataSource: a4.c_2, dataSourceFactoryBuilder: z3.m_2.a_2, val url: String, val dataSpec: z3.l_2, val context: Context) : Runnable {
        override fun run() {
            Logger.debug("ExoMediaPlayerCache", "执行预加载方法 " + url)
            preload(cacheDataSource, dataSpec)
            // isCached returns false whenever the switch is off, so this log then shows false
            // whatever the preload did.
            Logger.debug("ExoMediaPlayerCache", "预加载方法执行结束 此次是否成功 " + isCached(context, url) + " " + url + "  ")
        }
    }
}
