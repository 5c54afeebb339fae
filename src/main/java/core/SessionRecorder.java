/*
 * Reads the advertising id from AdIdProvider when start is called and passes the result to
 * resultCallback. The callback must be set before start, or the result is dropped.
 */
package core;

import android.content.Context;

import provider.AdIdProvider;
import storage.KeyValueStore;

/**
 * Reads the advertising id at session start (off the main thread) and hands it on as a
 * params provider, or null when none could be read.
 */
public class SessionRecorder {
    public interface ResultCallback {
        void onResult(AdIdProvider result);
    }

    public ResultCallback resultCallback;
    private final Context context;

    public SessionRecorder(Context context, KeyValueStore store) {
        this.context = context;
    }

    public void start() {
        String adId = AdIdProvider.getAdvertisingId(context);
        if (resultCallback != null) {
            // A blank id becomes null rather than a provider wrapping an empty value.
            resultCallback.onResult(DebugSettings.isBlank(adId) ? null : new AdIdProvider(adId));
        }
    }
}
