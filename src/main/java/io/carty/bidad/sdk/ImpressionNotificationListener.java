/*
 * Handles the HTTP result of one impression-tracking request. Both outcomes advance the shared
 * TrackingGate, and a failure is also saved as an ad event.
 */
package io.carty.bidad.sdk;

import android.text.TextUtils;
import android.util.Log;

public final class ImpressionNotificationListener extends HttpCallback {

    public final TrackingGate counter;
    public final String url;
    public final AdEventTracker reporter;
    /**
     * Used in the failure event's message, while url appears only in the log lines.
     */
    public final String impressionUrl;

    public ImpressionNotificationListener(String url, TrackingGate counter, AdEventTracker reporter, String impressionUrl) {
        this.url = url;
        this.counter = counter;
        this.reporter = reporter;
        this.impressionUrl = impressionUrl;
    }

    @Override
    public final void onFailed(int code, String msg) {
        if (SdkLogger.isEnabled()) {
            Log.i("CTUrlTracking", "sendImpressionNotification onFailed url:" + url);
        }

        // Counting under the gate's lock lets parallel requests update it without lost increments.
        // A failure counts as done but not as a success.
        synchronized (counter) {
            counter.doneCount++;
            counter.checkAndNotify();
        }

        if (reporter != null) {
            String extra = "code:" + code + " msg:" + msg + " url:" + impressionUrl;
            // Event 440 carries the code, the message and impressionUrl in its message text.
            EventReport event = reporter.createEvent(440);
            if (!TextUtils.isEmpty(extra)) {
                event.setEmsg(extra);
            }
            AdEventTracker.saveEvent(event, reporter.adType);
        }
    }

    @Override
    public final void onSuccess(int code, String msg) {
        if (SdkLogger.isEnabled()) {
            Log.i("CTUrlTracking", "sendImpressionNotification onSuccess url:" + url);
        }

        synchronized (counter) {
            counter.successCount++;
            counter.doneCount++;
            counter.checkAndNotify();
        }
    }
}
