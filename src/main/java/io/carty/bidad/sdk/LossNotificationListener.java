/*
 * Handles the HTTP result of one loss-notification request by logging it and counting it in the
 * shared TrackingGate. Unlike the click and impression listeners, it saves no event on failure.
 */
package io.carty.bidad.sdk;

import android.util.Log;

public final class LossNotificationListener extends HttpCallback {

    public final TrackingGate counter;
    public final String url;

    public LossNotificationListener(String url, TrackingGate counter) {
        this.url = url;
        this.counter = counter;
    }

    @Override
    public final void onFailed(int code, String msg) {
        if (SdkLogger.isEnabled()) {
            Log.i("CTUrlTracking", "sendLossNotification onFailed url:" + url);
        }
        // Both outcomes increment doneCount under the gate's lock. Only a success also increments
        // successCount, before checkAndNotify runs.
        synchronized (counter) {
            counter.doneCount++;
            counter.checkAndNotify();
        }
    }

    @Override
    public final void onSuccess(int code, String msg) {
        if (SdkLogger.isEnabled()) {
            Log.i("CTUrlTracking", "sendLossNotification onSuccess url:" + url);
        }
        synchronized (counter) {
            counter.successCount++;
            counter.doneCount++;
            counter.checkAndNotify();
        }
    }
}
