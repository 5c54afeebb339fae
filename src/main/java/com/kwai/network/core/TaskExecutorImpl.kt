/*
 * TaskExecutor backed by the main looper for UI work and a cached pool for background work.
 */
package com.kwai.network.core

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** Runs tasks on the main thread (now or after a delay) and work on a shared background pool. */
class TaskExecutorImpl : TaskExecutor {
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * A pool of its own, separate from ThreadUtils.executor; it reuses idle threads and makes new
     * ones on demand.
     */
    private val executor: ExecutorService = Executors.newCachedThreadPool()

    override fun execute(runnable: Runnable) {
        // Always posts, even from the main thread, so the runnable runs after the current message,
        // not inline.
        mainHandler.post(runnable)
    }

    override fun executeDelayed(runnable: Runnable, delaySec: Long) {
        // Seconds are turned into milliseconds: 3 becomes 3000.
        mainHandler.postDelayed(runnable, delaySec * 1000)
    }

    override fun getExecutor(): ExecutorService = executor

    override fun isAvailable(): Boolean = true
}
