/*
 * Writes each message at Android's debug level under the caller's tag, with no filtering.
 */
package com.yg.log;

import android.util.Log;

/** Debug log for the ad module's adapters. */
public class Logger {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
