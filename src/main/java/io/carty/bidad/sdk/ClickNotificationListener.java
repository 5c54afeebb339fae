/*
 * Handles the HTTP result of one click-tracking request. Each outcome updates the shared
 * TrackingGate, and a failure is also saved as an ad event.
 */
package io.carty.bidad.sdk;

import android.text.TextUtils;
import android.util.Log;

public final class ClickNotificationListener extends HttpCallback {

    public final TrackingGate counter;
    public final String url;

    public final AdEventTracker reporter;

    public ClickNotificationListener(String url, TrackingGate counter, AdEventTracker reporter) {
        this.url = url;
        this.counter = counter;
        this.reporter = reporter;
    }

    @Override
    public final void onFailed(int code, String msg) {
        if (SdkLogger.isEnabled()) {
            Log.i("CTUrlTracking", "sendClickNotification onFailed url:" + url);
        }
        // Locking on the gate keeps the counts consistent when several tracking requests finish
        // together. checkAndNotify then sees a doneCount that includes this request.
        synchronized (counter) {
            counter.doneCount++;
            counter.checkAndNotify();
        }
        if (reporter != null) {
            // The failure's code, message and requested URL go into event 550's message, so the
            // saved event shows which request failed and why.
            String extra = "code:" + code + " msg:" + msg + " url:" + url;
            EventReport event = reporter.createEvent(550);
            if (!TextUtils.isEmpty(extra)) {
                event.setEmsg(extra);
            }
            AdEventTracker.saveEvent(event, reporter.adType);
        }
    }

    @Override
    public final void onSuccess(int code, String msg) {
        if (SdkLogger.isEnabled()) {
            Log.i("CTUrlTracking", "sendClickNotification onSuccess url:" + url);
        }
        synchronized (counter) {
            counter.successCount++;
            counter.doneCount++;
            counter.checkAndNotify();
        }
    }
}
