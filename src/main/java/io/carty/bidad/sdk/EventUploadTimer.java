/*
 * Lazily created singleton that owns a dedicated HandlerThread and computes the delay between
 * upload ticks, backing off after the failures counted in uploadFailCount.
 */
package io.carty.bidad.sdk;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import io.carty.bidad.sdk.internal.network.api.CTOpenResponse;

public final class EventUploadTimer {
    public final Handler handler;

    /**
     * Read by getUploadInterval, which resets it to 0 once the backoff would exceed 120 seconds.
     */
    public int uploadFailCount = 0;

    public final EventUploadRunnable uploadRunnable = new EventUploadRunnable(this);

    public static volatile EventUploadTimer instance;

    public EventUploadTimer() {
        HandlerThread handlerThread = new HandlerThread("demo-event-thread-" + System.currentTimeMillis());
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    public static EventUploadTimer getInstance() {
        if (instance == null) {
            synchronized (EventUploadTimer.class) {
                if (instance == null) {
                    instance = new EventUploadTimer();
                }
            }
        }
        return instance;
    }

    public final long getUploadInterval() {
        OpenConfigManager openConfigManager = OpenConfigManager.getInstance();
        // Base interval in milliseconds: 10 s without config. With config, it is event_pushtime
        // seconds times 1000; a result of 0 or less becomes 10 s, and the value is then clamped to
        // the range 5 s to 10,000 s.
        int uploadInterval = 10000;

        CTOpenResponse openResponse = openConfigManager.openResponse;
        if (openResponse != null) {
            int eventPushInterval = openResponse.getEvent_pushtime() * 1000;
            uploadInterval = eventPushInterval > 0 ? eventPushInterval : 10000;
            uploadInterval = Math.max(5000, uploadInterval);
            uploadInterval = Math.min(10000000, uploadInterval);
        }

        String message = "getUploadInterval config uploadInterval:" + uploadInterval + " mUploadEventFailedCount:" + uploadFailCount;
        if (SdkLogger.isEnabled()) {
            Log.d("CTEventTimer", message);
        }

        if (uploadFailCount == 0) {
            return uploadInterval;
        }

        // exponential backoff after failed uploads
        long failInterval = (long) Math.pow(2.0, uploadFailCount) * uploadInterval;

        String failMessage = "getUploadInterval after fail interval:" + failInterval;
        if (SdkLogger.isEnabled()) {
            Log.d("CTEventTimer", failMessage);
        }

        // Example: a 10,000 ms base with 3 failures gives 80,000 ms. With 4 failures it gives
        // 160,000 ms, which is over the 120,000 cap, so the count resets and 10,000 ms is
        // returned.
        if (failInterval > 120000L) {
            if (SdkLogger.isEnabled()) {
                Log.d("CTEventTimer", "resetUploadEventFailedCount");
            }
            uploadFailCount = 0;
            return uploadInterval;
        }

        return failInterval;
    }
}
