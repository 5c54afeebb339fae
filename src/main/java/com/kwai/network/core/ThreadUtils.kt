/*
 * Shared background pool, plus a check for the main thread.
 */
package com.kwai.network.core

import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** The SDK's background pool, and whether the caller is on the main thread. */
object ThreadUtils {
    @JvmField
    val executor: ExecutorService = Executors.newCachedThreadPool()

    @JvmStatic
    fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()
}
