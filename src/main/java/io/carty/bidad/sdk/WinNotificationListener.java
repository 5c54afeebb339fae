/*
 * Logs the outcome of one win-notification request. Unlike the other tracking listeners, it
 * updates no TrackingGate and saves no event.
 */
package io.carty.bidad.sdk;

import android.util.Log;

public final class WinNotificationListener extends HttpCallback {

    public final String url;

    public WinNotificationListener(String url) {
        this.url = url;
    }

    @Override
    public final void onFailed(int code, String msg) {
        if (SdkLogger.isEnabled()) {
            Log.i("CTUrlTracking", "sendWinNotification onFailed url:" + url);
        }
    }

    @Override
    public final void onSuccess(int code, String msg) {
        if (SdkLogger.isEnabled()) {
            Log.i("CTUrlTracking", "sendWinNotification onSuccess url:" + url);
        }
    }
}
