/*
 * Thin wrappers over android.util.Log. d checks the Columbus tag before building its message,
 * while i and e always log.
 */
package com.zeus.gmc.sdk.mobileads.columbus.util;

import android.util.Log;

/**
 * The Columbus SDK's log: Android's log under the caller's tag, with debug output only while the
 * "Columbus" tag is loggable at DEBUG (adb shell setprop log.tag.Columbus DEBUG).
 */
public final class MLog {
    private static final String TAG = "Columbus";

    private MLog() {
    }

    public static boolean isDebugOn() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void d(String tag, Object... parts) {
        if (isDebugOn()) {
            // The check above keeps the parts from being joined when debug is off. Parts are
            // appended with no separator, so ("id=", 5) gives "id=5".
            StringBuilder message = new StringBuilder();
            for (Object part : parts) {
                message.append(part);
            }
            Log.d(tag, message.toString());
        }
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void e(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
