/*
 * Uploads a batch of cached events when the device is online, handing the batch to EventReporter
 * together with an EventPushCallback. The uploading flag is cleared on every early exit and on an
 * exception, but not on the send path.
 */
package io.carty.bidad.sdk;

import android.util.Log;
import android.util.Pair;

import io.carty.bidad.sdk.internal.network.api.CTOpenResponse;

public final class EventPushWorker {

    public final void pushEvents(UploadRequest uploadRequest) {
        if (!DeviceUtils.isNetworkConnected(AppInfo.getInstance().getContext())) {
            uploadRequest.state.uploading.set(false);
            return;
        }

        try {
            CTOpenResponse openResponse = OpenConfigManager.getInstance().openResponse;
            // The batch size comes from the open config's event_pushlength. A missing config, or a
            // value of 0 or less, falls back to 100.
            int pushLimit = openResponse != null ? openResponse.getEvent_pushlength() : 0;
            if (pushLimit <= 0) {
                pushLimit = 100;
            }
            Pair result = CacheStore.queryEntries(pushLimit);
            if (result == null || result.first == null || result.second == null) {
                uploadRequest.state.uploading.set(false);
                return;
            }
            // result.second holds the event strings to send. Its length is the batch count passed
            // to the callback.
            int currentUploadCount = ((String[]) result.second).length;
            String message = "pushEvent limit:" + pushLimit + " currentUploadCount:" + currentUploadCount;
            if (SdkLogger.isEnabled()) {
                Log.i("CTEventPushWorker", message);
            }
            EventReporter.sendEvents((String[]) result.second,
                    new EventPushCallback(this, uploadRequest, result, currentUploadCount, pushLimit));
        } catch (Throwable e) {
            e.printStackTrace();
            uploadRequest.state.uploading.set(false);
        }

    }

}
