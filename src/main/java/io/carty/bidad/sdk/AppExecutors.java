/*
 * Owns one process-wide set of executors and a main-looper Handler, created on the first
 * getInstance call through double-checked locking. Because the Handler is bound to the main
 * looper, anything posted to it runs on the UI thread.
 */
package io.carty.bidad.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's threads: the main-thread handler and the pools for loads, HTTP, disk and downloads.
 */
public final class AppExecutors {
    public static volatile AppExecutors instance;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final ExecutorService threadPool = Executors.newCachedThreadPool();
    public final ExecutorService cachedPool = Executors.newCachedThreadPool();
    /**
     * A single thread, so disk tasks run one at a time in submission order.
     */
    public final ExecutorService diskIO = Executors.newSingleThreadExecutor();
    /**
     * At most four tasks run at once here; further tasks wait in the queue.
     */
    public final ExecutorService fixedPool = Executors.newFixedThreadPool(4);
    public final ExecutorService workerExecutor = Executors.newCachedThreadPool();

    public static AppExecutors getInstance() {
        if (instance == null) {
            synchronized (AppExecutors.class) {
                if (instance == null) {
                    instance = new AppExecutors();
                }
            }
        }
        return instance;
    }

    /**
     * When already on the main thread, the runnable runs inline and has finished before this
     * returns. From any other thread it is posted and runs later.
     */
    public void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
