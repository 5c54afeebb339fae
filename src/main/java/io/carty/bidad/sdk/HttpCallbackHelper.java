/*
 * Logs the outcome of an HTTP request, then forwards the code with the message or body to the
 * callback. A null callback gets only the log.
 */
package io.carty.bidad.sdk;

import android.util.Log;

public abstract class HttpCallbackHelper {

    public static void callbackError(int code, String msg, HttpCallback callback) {
        final String errorMsg = "callbackError code: " + code + ", msg: " + msg;
        if (SdkLogger.isEnabled()) {
            Log.d("CTBaseHttpRequest", errorMsg);
        }

        if (callback != null) {
            callback.onFailed(code, msg);
        }
    }

    public static void callbackSuccess(int code, String body, HttpCallback callback) {
        SdkLogger.log("CTBaseHttpRequest", "callbackSuccess: " + body);

        if (callback != null) {
            callback.onSuccess(code, body);
        }
    }

}
