/*
 * Gates every SDK log line on a debug flag or a manifest test switch before writing it to logcat
 * at info level.
 */
package io.carty.bidad.sdk;

import android.util.Log;

/**
 * The SDK's log switch and sink: logs show only when the app set debug in CTAdConfig or turned on
 * the test mode meta-data.
 */
public final class SdkLogger {
    public static final String TAG = "CartySDK";

    public static boolean isDebug() {
        return AppInfo.getInstance().debug;
    }

    public static boolean isEnabled() {
        // The flag is checked first, so meta-data is read from the package manager only when debug
        // is off; this check runs on every log call.
        return isDebug() || MetaDataReader.getBoolean("CartySDKTestMode");
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (isEnabled()) {
            // String.valueOf lets a null message log as the text "null" instead of failing.
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void logWithRequest(String msg, Object requestInfo) {
        log(TAG, msg + " " + requestInfo);
    }
}
