/*
 * Handles the reply to the open request. On success it parses the JSON body into the
 * OpenConfigManager, clears the cached policy URLs, stores the raw body in the key-value table,
 * records a timing event, and then queues preloading of the registered placements on the UI
 * thread. On failure it records only the timing event, with the code and body as the message. Both
 * paths save a DetailedEvent built from the elapsed time since startTime and the manager's
 * responseState.
 */
package io.carty.bidad.sdk;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import io.carty.bidad.sdk.internal.network.api.CTOpenResponse;

import java.util.HashMap;
import java.util.Set;

public final class OpenResponseCallback extends HttpCallback {

    public final OpenConfigManager openConfigManager;

    /**
     * Subtracted from System.currentTimeMillis when the reply arrives to give the elapsed time, so
     * it has to come from the same clock.
     */
    public final long startTime;

    public OpenResponseCallback(OpenConfigManager openConfigManager, long startTime) {
        this.openConfigManager = openConfigManager;
        this.startTime = startTime;
    }

    /**
     * Starts preloading every registered placement.
     */
    public static void preloadPlacements() {
        PreloadManager preloadManager = PreloadManager.getInstance();
        // Locking the manager keeps the placements map unchanged while it is iterated. A missing
        // ad type is passed as 0, and one throwing preload ends the loop.
        synchronized (preloadManager) {
            HashMap placements = preloadManager.placementAdTypes;
            if (placements != null && !placements.isEmpty()) {
                try {
                    for (String placementId : (Set<String>) preloadManager.placementAdTypes.keySet()) {
                        Integer adType = (Integer) preloadManager.placementAdTypes.get(placementId);
                        preloadManager.preload(adType == null ? 0 : adType.intValue(), placementId);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } else if (SdkLogger.isDebug()) {
                Log.i("CTPreloadManager", "preload placements is empty");
            }
        }
    }

    @Override
    public final void onSuccess(int responseCode, String bodyStr) {
        if (SdkLogger.isDebug()) {
            Log.i("CTOpenManager",
                    "init success, responseCode: " + responseCode + ", response: " + bodyStr
            );
        }
        // The parse result replaces any earlier response. A null result skips the cache clearing,
        // storage and event, but preloading is still queued.
        openConfigManager.openResponse = new Gson().fromJson(
                bodyStr, CTOpenResponse.class
        );

        if (openConfigManager.openResponse != null) {
            // Clears all four URLs cached by PrivacyUrlHolder each time a new response is parsed.
            PrivacyUrlHolder.cachedPrivacyUrl = null;
            PrivacyUrlHolder.cachedTermsUrl = null;
            PrivacyUrlHolder.cachedAboutUrl = null;
            PrivacyUrlHolder.cachedHelpUrl = null;

            // Save key_ct_open_response.
            if (CacheStore.database != null
                    && !TextUtils.isEmpty("key_ct_open_response")
                    && !TextUtils.isEmpty(bodyStr)) {
                // The raw body is stored under a fixed key that also serves as its type; an empty
                // body is not stored.
                KvEntry entry = new KvEntry();
                entry.key = "key_ct_open_response";
                entry.value = bodyStr;
                entry.type = "key_ct_open_response";
                StoreManager database = CacheStore.database;
                // The key-value DAO is created on first use and then kept on the store.
                if (database.kvDao == null) {
                    database.kvDao = new KvDao(database.database);
                }
                database.kvDao.insertAll(
                        new KvEntry[]{entry}
                );
            }

            // Marks that a response was parsed; the same value is sent as cf in the event below.
            openConfigManager.responseState = 1;
            int rc = openConfigManager.openResponse.getCode();
            int ec = 1;
            String emsg = "";
            // A nonzero response code counts as an error: ec becomes 2 and emsg carries the code,
            // so code 5 gives code:5, while code 0 keeps ec at 1.
            if (rc != 0) {
                ec = 2;
                emsg = "code:" + rc;
            }

            // Elapsed milliseconds cast to int; for example, a startTime of 1000 and a current
            // time of 1350 give an rt of 350.
            int rt = (int) (System.currentTimeMillis()
                    - startTime
            );
            final int cf = openConfigManager.responseState;
            // Add the request event.
            DetailedEvent event = new DetailedEvent(120);
            if (ec > 0) {
                event.setEc(ec);
            }
            if (!TextUtils.isEmpty(emsg)) {
                event.setEmsg(emsg);
            }
            event.setRt(rt);
            event.setCf(cf);
            // The event context is read from OpenConfigManager.getInstance and is null when that
            // instance has no response.
            CTOpenResponse resp = OpenConfigManager.getInstance().openResponse;
            event.setContext(resp == null ? null : resp.getContext());
            AdEventTracker.saveEvent(event, "");
        }

        // Preload.
        AppExecutors.getInstance().runOnUiThread(OpenResponseCallback::preloadPlacements);
    }

    @Override
    public final void onFailed(int code, String bodyStr) {
        if (SdkLogger.isDebug()) {
            Log.e("CTOpenManager",
                    "init failed, code: " + code + ", msg: " + bodyStr
            );
        }
        int rt = (int) (System.currentTimeMillis()
                - startTime);
        int ec = 2;
        // The message joins both parts, so code 500 with body err gives code:500 msg:err.
        String emsg = "code:" + code + " msg:" + bodyStr;
        // Failure leaves responseState untouched, so cf reports whatever value it already held.
        final int cf = openConfigManager.responseState;
        // Add the request event.
        DetailedEvent event = new DetailedEvent(120);
        event.setEc(ec);
        if (!TextUtils.isEmpty(emsg)) {
            event.setEmsg(emsg);
        }
        event.setRt(rt);
        event.setCf(cf);
        CTOpenResponse resp = OpenConfigManager.getInstance().openResponse;
        event.setContext(resp == null ? null : resp.getContext());
        AdEventTracker.saveEvent(event, "");
    }
}
