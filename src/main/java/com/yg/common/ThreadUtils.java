/*
 * Holds a main-thread Handler for immediate and delayed posts and a fixed thread pool. cancelAll
 * drops every pending main-thread callback and shuts the pool down.
 */
package com.yg.common;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class ThreadUtils {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The pool size is fixed to the processor count when the class loads.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());

    public static void cancelAll() {
        // A null token removes every pending callback and message on this handler, including those
        // from runOnMain and runDelayed.
        mainHandler.removeCallbacksAndMessages(null);
        shutdownExecutor();
    }

    public static void runOnMain(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void runDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public static void shutdownExecutor() {
        if (executor != null && !executor.isShutdown()) {
            // shutdownNow interrupts running tasks, and because the field is final the pool cannot
            // be replaced, so later submissions are rejected.
            executor.shutdownNow();
        }
    }
}
