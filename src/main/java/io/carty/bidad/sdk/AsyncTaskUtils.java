package io.carty.bidad.sdk;

import android.os.AsyncTask;
import android.os.Looper;

import java.util.concurrent.Executor;

public abstract class AsyncTaskUtils {

    public static final Executor threadPoolExecutor = AsyncTask.THREAD_POOL_EXECUTOR;

    /**
     * Execute an AsyncTask on the shared thread pool; must be called on the main thread.
     */
    public static void executeTaskOnPool(
            AsyncTask task,
            Object... params
    ) {
        // Throws on any thread other than the main one, even if that thread has its own Looper.
        if (!Looper.getMainLooper().equals(Looper.myLooper())) {
            throw new IllegalStateException("AsyncTask must be executed on the main thread");
        }
        // Uses the shared thread pool, so tasks started here may run in parallel with each other.
        task.executeOnExecutor(threadPoolExecutor, params);
    }

}
