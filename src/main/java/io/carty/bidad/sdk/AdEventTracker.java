/*
 * Builds and records analytics events for one ad request, tagged with its placement id, request id
 * and ad type. Each report method logs a line under the CTEvent tag when SdkLogger is enabled,
 * asks createEvent for a DetailedEvent with a numeric event type, fills only the fields that carry
 * data, and hands it to saveEvent, which passes it to ConfigLoader's record. Timing state is
 * shared across calls: reportShowStart stamps showStartTime for reportCloseAd, and the caller must
 * set loadStartTime before reportNetworkLoadEnd.
 */
package io.carty.bidad.sdk;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.carty.bidad.sdk.internal.network.api.CTOpenResponse;
import io.carty.bidad.sdk.internal.network.api.bean.CTPlacementInfo;

public final class AdEventTracker {

    /**
     * Set by the caller and sent as cf 1 or 0 on load end, click end, other click and show end
     * events.
     */
    public boolean fromCache;
    /**
     * Epoch milliseconds; this class never writes it, so it stays 0 unless the caller sets it
     * before reportNetworkLoadEnd measures elapsed time.
     */
    public long loadStartTime = 0L;
    /**
     * Epoch milliseconds written by reportShowStart and read by reportCloseAd.
     */
    public long showStartTime = 0L;
    public final String placementId;
    public final String requestId;
    public final String adType;
    /**
     * Built once in the constructor and appended to every log line, e.g. " requestId:r1
     * placementId:p1".
     */
    public final String logSuffix;
    /**
     * Open response context captured at construction and attached as-is to every event; null when
     * no open response was loaded yet.
     */
    public JsonObject context;

    /**
     * Gives every event the same request id, a new placement object carrying only the placement
     * id, and the shared context; callers add type-specific fields afterwards.
     */
    public final DetailedEvent createEvent(int eventType) {
        DetailedEvent detailedEvent = new DetailedEvent(eventType);
        detailedEvent.setRequestid(this.requestId);
        CTPlacementInfo placementInfo = new CTPlacementInfo();
        placementInfo.setPlacement_uid(this.placementId);
        detailedEvent.setPlacement(placementInfo);
        detailedEvent.setContext(this.context);
        return detailedEvent;
    }

    public final void reportAdLoadEnd(int code, int costTime, String msg) {
        String logMessage = this.adType + " adLoadEnd code:" + code + " msg:" + msg + this.logSuffix;
        if (SdkLogger.isEnabled()) {
            Log.d("CTEvent", logMessage);
        }
        // costTime is passed in by the caller rather than measured here, unlike the other timed
        // reports.
        DetailedEvent createEvent = createEvent(280);
        createEvent.setCf(this.fromCache ? 1 : 0);
        // A code of 0 or below leaves ec unset, so success and negative codes send no error code;
        // the same rule applies in the other report methods.
        if (code > 0) {
            createEvent.setEc(code);
        }
        if (!TextUtils.isEmpty(msg)) {
            createEvent.setEmsg(msg);
        }
        createEvent.setRt(costTime);
        saveEvent(createEvent, this.adType);
    }

    public final void reportAutoClick(int tag) {
        String logMessage = this.adType + " autoClick tag:" + tag + this.logSuffix;
        if (SdkLogger.isEnabled()) {
            Log.d("CTEvent", logMessage);
        }
        DetailedEvent createEvent = createEvent(511);
        createEvent.setInterceptTag(tag);
        saveEvent(createEvent, this.adType);
    }

    public final void reportClickEnd(int code) {
        String logMessage = this.adType + " clickEnd code:" + code + this.logSuffix;
        if (SdkLogger.isEnabled()) {
            Log.d("CTEvent", logMessage);
        }
        DetailedEvent createEvent = createEvent(510);
        if (code > 0) {
            createEvent.setEc(code);
        }
        createEvent.setCf(this.fromCache ? 1 : 0);
        saveEvent(createEvent, this.adType);
    }

    public final void reportClickStart(float x, float y) {
        String logMessage = this.adType + " clickStart x:" + x + " y:" + y + this.logSuffix;
        if (SdkLogger.isEnabled()) {
            Log.d("CTEvent", logMessage);
        }
        // Touch coordinates are stored as given; unlike click end, click start carries no cf flag.
        DetailedEvent createEvent = createEvent(500);
        createEvent.setXcode(x);
        createEvent.setYcode(y);
        saveEvent(createEvent, this.adType);
    }

    public final void reportCloseAd(float x, float y) {
        String logMessage = this.adType + " closeAd x:" + x + " y:" + y + this.logSuffix;
        if (SdkLogger.isEnabled()) {
            Log.d("CTEvent", logMessage);
        }
        DetailedEvent createEvent = createEvent(600);
        createEvent.setXcode(x);
        createEvent.setYcode(y);
        // Elapsed display time in milliseconds, e.g. showStartTime 10000 and now 25000 give rt
        // 15000; assumes reportShowStart ran first.
        createEvent.setRt((int) (System.currentTimeMillis() - this.showStartTime));
        saveEvent(createEvent, this.adType);
    }

    public final void reportDownloadImageEnd(int code, String msg, int imageType, long startTime) {
        String logMessage = this.adType + " downloadImageEnd code:" + code + " msg:" + msg + " type:" + imageType + this.logSuffix;
        if (SdkLogger.isEnabled()) {
            Log.d("CTEvent", logMessage);
        }
        DetailedEvent createEvent = createEvent(270);
        if (code > 0) {
            createEvent.setEc(code);
        }
        if (!TextUtils.isEmpty(msg)) {
            createEvent.setEmsg(msg);
        }
        // An image type of 0 or below leaves imgtype unset.
        if (imageType > 0) {
            createEvent.setImgtype(imageType);
        }
        // A negative startTime skips rt so callers can report without a start time; otherwise e.g.
        // start 1000 and now 1350 give rt 350.
        if (startTime >= 0) {
            createEvent.setRt((int) (System.currentTimeMillis() - startTime));
        }
        saveEvent(createEvent, this.adType);
    }

    public final void reportDownloadVideoEnd(int code, String msg, long startTime) {
        String logMessage = this.adType + " downloadVideoEnd code:" + code + " msg:" + msg + this.logSuffix;
        if (SdkLogger.isEnabled()) {
            Log.d("CTEvent", logMessage);
        }
        DetailedEvent createEvent = createEvent(250);
        if (code > 0) {
            createEvent.setEc(code);
        }
        if (!TextUtils.isEmpty(msg)) {
            createEvent.setEmsg(msg);
        }
        // Same start-time rule as image downloads, but with no image type field.
        if (startTime >= 0) {
            createEvent.setRt((int) (System.currentTimeMillis() - startTime));
        }
        saveEvent(createEvent, this.adType);
    }

    public final void reportNetworkLoadEnd(int code, String msg) {
        String logMessage = this.adType + " networkLoadEnd code:" + code + " msg:" + msg + this.logSuffix;
        if (SdkLogger.isEnabled()) {
            Log.d("CTEvent", logMessage);
        }
        DetailedEvent createEvent = createEvent(220);
        if (code > 0) {
            createEvent.setEc(code);
        }
        if (!TextUtils.isEmpty(msg)) {
            createEvent.setEmsg(msg);
        }
        // Measured against loadStartTime, so the value only means something once the caller has
        // set that field.
        createEvent.setRt((int) (System.currentTimeMillis() - this.loadStartTime));
        saveEvent(createEvent, this.adType);
    }

    public final void reportOtherClick(float x, float y, String pageId, String modId) {
        String logMessage = this.adType + " otherClick x:" + x + " y:" + y + " pageid:" + pageId + " modid:" + modId + this.logSuffix;
        if (SdkLogger.isEnabled()) {
            Log.d("CTEvent", logMessage);
        }
        DetailedEvent createEvent = createEvent(512);
        createEvent.setXcode(x);
        createEvent.setYcode(y);
        // pageId and modId are stored even when null; Gson leaves null strings out of the JSON.
        createEvent.setModid(modId);
        createEvent.setPageid(pageId);
        createEvent.setCf(this.fromCache ? 1 : 0);
        saveEvent(createEvent, this.adType);
    }

    public final void reportShowEnd(int code, String msg) {
        // The log line omits msg, though the event still carries it.
        String logMessage = this.adType + " showEnd code:" + code + this.logSuffix;
        if (SdkLogger.isEnabled()) {
            Log.d("CTEvent", logMessage);
        }
        DetailedEvent createEvent = createEvent(410);
        if (code > 0) {
            createEvent.setEc(code);
        }
        if (!TextUtils.isEmpty(msg)) {
            createEvent.setEmsg(msg);
        }
        createEvent.setCf(this.fromCache ? 1 : 0);
        saveEvent(createEvent, this.adType);
    }

    public final void reportShowStart() {
        String logMessage = this.adType + " showStart" + this.logSuffix;
        if (SdkLogger.isEnabled()) {
            Log.d("CTEvent", logMessage);
        }
        // Stamped before the event is saved so reportCloseAd can later measure how long the ad was
        // shown.
        this.showStartTime = System.currentTimeMillis();
        saveEvent(createEvent(400), this.adType);
    }

    /**
     * Static so events built elsewhere are stored the same way; the JSON dump is only produced
     * when logging is enabled, so Gson serialization is skipped otherwise.
     */
    public static void saveEvent(EventReport eventReport, String adType) {
        if (SdkLogger.isEnabled()) {
            String logMessage = adType + " saveEvent:" + new Gson().toJson(eventReport);
            if (SdkLogger.isEnabled()) {
                Log.d("CTEvent", logMessage);
            }
        }
        // Recording happens whether or not logging is on.
        ConfigLoader.getInstance().record(eventReport);
    }

    public AdEventTracker(String placementId, String requestId, String adType) {
        this.placementId = placementId;
        this.requestId = requestId;
        this.adType = adType;
        this.logSuffix = " requestId:" + requestId + " placementId:" + placementId;
        // Read once here, so a context that arrives later is not picked up unless the public field
        // is reassigned.
        CTOpenResponse openResponse = OpenConfigManager.getInstance().openResponse;
        this.context = openResponse == null ? null : openResponse.getContext();
    }
}
