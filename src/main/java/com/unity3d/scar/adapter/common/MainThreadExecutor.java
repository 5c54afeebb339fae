/*
 * The handler is bound to the main looper when the class loads. execute returns at once, even when
 * called on the main thread.
 */
package com.unity3d.scar.adapter.common;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread, after what is already queued there.
 */
public final class MainThreadExecutor {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private MainThreadExecutor() {
    }

    public static void execute(Runnable runnable) {
        MAIN.post(runnable);
    }
}
