/*
 * Drives one ad load from request to listener callback. load checks the request, records start
 * events and hands off to BidRequester with an AdErrorCallback. parseBidResponse turns the
 * returned JSON into the first bid, and parseAd branches on that bid's media type to parse VAST or
 * native markup or to signal readiness directly. Subclasses supply the ad type string and
 * onAdReady, which dispatchReady posts to the UI thread. Success and failure both pass through
 * onLoadSuccess and onLoadFailure, whose shared AtomicBoolean lets only the first outcome reach
 * the listener, and VAST parsing is guarded by a 60-second timeout posted to the main handler.
 */
package io.carty.bidad.sdk;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.carty.bidad.sdk.internal.network.api.CTBidResponse;
import io.carty.bidad.sdk.internal.network.api.bean.CTAdConfInfo;
import io.carty.bidad.sdk.internal.network.api.bean.CTAdmNativeInfo;
import io.carty.bidad.sdk.internal.network.api.bean.CTPayloadInfo;
import io.carty.bidad.sdk.openapi.CTAdError;
import io.carty.bidad.sdk.openapi.CTAdRequest;
import io.carty.bidad.sdk.openapi.interfaces.ICTAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public abstract class BaseAdLoader implements SdkMarker2 {

    public final CTAdRequest request;

    /**
     * Cached from getAdType() at construction and used as the prefix of the load-end log lines.
     */
    public final String adType;

    public AdLoadListener listener;

    public ICTAd ad;
    /**
     * onLoadSuccess stores the delivered ICTAd in ad, but the listener is handed this object
     * instead.
     */
    public BaseAdImpl adCallbackInfo;

    public CTBidResponse bidResponse;
    /**
     * First bid of the first seat bid, picked by parseBidResponse; parseAd reads its media type
     * and markup, and reportError sends a loss notice for it.
     */
    public CTPayloadInfo.SeatBid.Bid bid;
    public CTPayloadInfo payload;
    public CTAdConfInfo adConfig;
    public JsonObject responseContext;
    public CTAdmNativeInfo nativeInfo;
    public CTAdmNativeInfo.Asset.Img image;
    /**
     * Native assets extracted by parseAd; an empty call to action is replaced with "GET".
     */
    public NativeAdInfo2 resource;

    public AdAssets vastAd;
    public boolean isVideo;
    /**
     * Set when the ad is ready without VAST parsing, that is native ads without a video VAST and
     * media type 1.
     */
    public boolean pendingDownload;

    public AdEventTracker eventReport;

    /**
     * True when the request's load type is 1; copied into the tracker's fromCache flag and the
     * start event's cf field.
     */
    public boolean isPreload;

    /**
     * Wall-clock start of the current load in ms, the base for load durations and for the bid
     * expiry time.
     */
    public long loadStartTime;

    public String requestInfo;

    public String requestId;

    /**
     * Flipped once by whichever of onLoadSuccess or onLoadFailure runs first; later calls only log
     * an error line.
     */
    public final AtomicBoolean callbackCalled = new AtomicBoolean(false);

    /**
     * Maps a requestId to the timeout Runnable posted for it, so onTimeout can cancel and drop
     * that entry.
     */
    public final HashMap timeoutTasks;

    public String placementId;

    /**
     * getAdType is called from this constructor, so an override runs before the subclass's own
     * fields are initialized.
     */
    public BaseAdLoader(CTAdRequest request) {
        this.request = request;
        if (request != null) {
            this.placementId = request.getPlacementId();
            this.isPreload = request.getLoadType() == 1;
            if (adCallbackInfo != null) {
                adCallbackInfo.applyRequest(request);
            }
        }
        adType = getAdType();

        timeoutTasks = new HashMap();
    }

    public abstract String getAdType();

    public abstract void onAdReady();

    /**
     * Each call makes a fresh UUID requestId that keys the event tracker, the log text and the
     * timeout map for this load.
     */
    public final void load(AdLoadListener listener) {
        this.listener = listener;
        loadStartTime = System.currentTimeMillis();
        requestId = UUID.randomUUID().toString();
        requestInfo = " requestId:" + requestId + (request == null ? "" : " placementId:" + request.getPlacementId());

        String type = getAdType();
        AdEventTracker tracker = new AdEventTracker(placementId, requestId, type);
        eventReport = tracker;
        tracker.loadStartTime = loadStartTime;
        tracker.fromCache = isPreload;
        String startMessage = type + " adLoadStart" + tracker.logSuffix;
        if (SdkLogger.isEnabled()) {
            Log.d("CTEvent", startMessage);
        }
        // Event 200 is saved before any check below, so even a rejected request records a load
        // start.
        DetailedEvent startEvent = tracker.createEvent(200);
        startEvent.setCf(tracker.fromCache ? 1 : 0);
        AdEventTracker.saveEvent(startEvent, type);

        // Each failed precondition ends the load through onLoadFailure with its own code: 20000
        // null request, 20001 empty placement, 20003 no network.
        if (request == null) {
            onLoadFailure(new CTAdError(20000, "CTAdRequest params is invalid"));
            return;
        }
        if (TextUtils.isEmpty(request.getPlacementId())) {
            onLoadFailure(new CTAdError(20001, "placementId is empty"));
            return;
        }
        if (!DeviceUtils.isNetworkConnected(AppInfo.getInstance().getContext())) {
            onLoadFailure(new CTAdError(20003, "network is not connection"));
            return;
        }

        // Event 210 marks the start of the network phase, reached only once all preconditions
        // pass.
        if (eventReport != null) {
            String networkMessage = eventReport.adType + " networkLoadStart" + eventReport.logSuffix;
            if (SdkLogger.isEnabled()) {
                Log.d("CTEvent", networkMessage);
            }
            AdEventTracker.saveEvent(eventReport.createEvent(210), eventReport.adType);
        }

        // The bid request continues asynchronously; AdErrorCallback holds this loader so the
        // response can come back to it.
        AdErrorCallback callback = new AdErrorCallback(this);
        BidRequester requester = new BidRequester();
        requester.requestBid(request, requestId, callback);
    }

    public final void dispatchReady() {
        // Subclasses receive onAdReady on the UI thread whatever thread calls this.
        AppExecutors.getInstance().runOnUiThread(this::onAdReady);
    }

    /**
     * Sends a loss notice for the current bid before ending the load as a failure.
     */
    public final void reportError(CTAdError error) {
        NotificationSender.sendLossNotification(bid, eventReport, 1);
        onLoadFailure(error);
    }

    /**
     * Runs on the main handler 60 s after scheduleTimeout. It removes its own entry from
     * timeoutTasks under the same lock scheduleTimeout takes, then reports error 402 for vastAd
     * and ends the load with 20004.
     */
    public final void onTimeout() {
        synchronized (this) {
            Runnable timeoutTask = (Runnable) timeoutTasks.get(requestId);
            if (timeoutTask != null) {
                AppExecutors.getInstance().mainHandler.removeCallbacks(timeoutTask);
            }
            timeoutTasks.remove(requestId);
        }
        AppExecutors.getInstance().runOnUiThread(() -> {
            NotificationSender.sendErrorNotification("402", vastAd);
            reportError(new CTAdError(20004, "ad parse timeout"));
        });
    }

    /**
     * Needs bid to be set, which parseBidResponse does when it returns true. Event 230 is always
     * saved with cf 1.
     */
    public final void parseAd() {
        if (eventReport != null) {
            String parseMessage = eventReport.adType + " parseAd" + eventReport.logSuffix;
            if (SdkLogger.isEnabled()) {
                Log.d("CTEvent", parseMessage);
            }
            DetailedEvent parseEvent = eventReport.createEvent(230);
            parseEvent.setCf(1);
            AdEventTracker.saveEvent(parseEvent, eventReport.adType);
        }
        int mtype = bid.getMtype();
        // Media type 2: the markup itself is VAST, parsed under the timeout and finished by
        // VastConfigCallback.
        if (mtype == 2) {
            final String adm = bid.getAdm();
            scheduleTimeout();
            final long start = System.currentTimeMillis();
            AdMarkupParser.parseVast(adm, new VastConfigCallback(this, start), bid.getCrid(), AppInfo.getInstance().getContext());
        } else if (mtype == 4) {
            // Media type 4: the markup is JSON whose "native" object holds the assets. A missing
            // object, no assets or no matching resource end as no fill 20002, as does any
            // exception.
            try {
                JSONObject beanJson = new JSONObject(bid.getAdm());
                JSONObject nativeInfoJson = beanJson.optJSONObject("native");
                if (nativeInfoJson == null || TextUtils.isEmpty(nativeInfoJson.toString())) {
                    reportError(new CTAdError(20002, "no fill，adm parse error"));
                    return;
                }
                Gson gson = new Gson();
                nativeInfo = gson.fromJson(nativeInfoJson.toString(), CTAdmNativeInfo.class);
                image = null;
                // Prefer the image of asset 201, fall back to asset 203
                if (nativeInfo != null) {
                    ArrayList<CTAdmNativeInfo.Asset> assets = nativeInfo.getAssets();
                    // A null asset list makes this loop throw, and the catch below reports that as
                    // 20002.
                    for (CTAdmNativeInfo.Asset asset : assets) {
                        if (201 == asset.getId() && asset.getImg() != null) {
                            image = asset.getImg();
                            break;
                        }
                    }
                    if (image == null) {
                        for (CTAdmNativeInfo.Asset asset : assets) {
                            if (203 == asset.getId() && asset.getImg() != null) {
                                image = asset.getImg();
                                break;
                            }
                        }
                    }
                }
                if (nativeInfo == null || nativeInfo.getAssets().isEmpty()) {
                    reportError(new CTAdError(20002, "no fill, native is null"));
                    return;
                }
                resource = AdMarkupParser.parseNativeResource(nativeInfo);
                if (resource == null) {
                    reportError(new CTAdError(20002, "no fill, parse assets no matched resource"));
                    return;
                }
                // A blank call to action is replaced so the ad always has button text.
                if (TextUtils.isEmpty(resource.callToAction)) {
                    resource.callToAction = "GET";
                }
                AdMarkupParser.applyNativeInfo(bid, nativeInfo);
                String videoUrl = resource.videoVast;
                // Without a video VAST the native ad is ready at once; otherwise the VAST is
                // parsed under the same 60-second timeout as type 2.
                if (TextUtils.isEmpty(videoUrl)) {
                    pendingDownload = true;
                    dispatchReady();
                } else {
                    scheduleTimeout();
                    final long start = System.currentTimeMillis();
                    AdMarkupParser.parseVast(videoUrl, new VastConfigCallback(this, start), bid.getCrid(), AppInfo.getInstance().getContext());
                }
            } catch (Throwable e) {
                reportError(new CTAdError(20002, "no fill，Exception,adm parse error"));
            }

        } else if (mtype == 1) {
            // Media type 1 needs no parsing here and is marked as video and ready at once.
            pendingDownload = true;
            isVideo = true;
            dispatchReady();
        } else {
            // Any other media type fails with 20007.
            reportError(new CTAdError(20007, "ad type error"));
        }
    }

    // Fails the load if the ad is not parsed within 60 seconds
    public final synchronized void scheduleTimeout() {
        // The Runnable is stored under the current requestId; onTimeout removes it when it fires.
        Runnable timeoutTask = this::onTimeout;
        AppExecutors.getInstance().mainHandler.postDelayed(timeoutTask, 60000L);
        timeoutTasks.put(requestId, timeoutTask);
    }

    /**
     * Returns true only when every check passes; each failure has already ended the load through
     * failWithCode with its network-end code (2 no fill, 7 no network, 25 expired).
     */
    public final boolean parseBidResponse(String data) {
        Gson gson = new Gson();
        // If Gson yields null, payload keeps its earlier value, null on a first load, and the
        // no-fill check below fails.
        bidResponse = gson.fromJson(data, CTBidResponse.class);
        if (bidResponse != null) {
            if (eventReport != null) {
                eventReport.context = bidResponse.getContext();
            }
            payload = bidResponse.getPayload();
            adConfig = bidResponse.getAdconf();
            responseContext = bidResponse.getContext();
        }
        // Only the first seat bid's first bid is ever used; null or empty lists at either level
        // count as no fill.
        if (payload == null || payload.getSeatBid() == null || payload.getSeatBid().isEmpty()
                || payload.getSeatBid().get(0).getBid() == null
                || payload.getSeatBid().get(0).getBid().isEmpty()) {
            failWithCode(new CTAdError(20002, "no fill, adInfo is null"), 2);
            return false;
        }
        bid = payload.getSeatBid().get(0).getBid().get(0);
        if (bid == null || TextUtils.isEmpty(bid.getAdm())) {
            failWithCode(new CTAdError(20002, "no fill，adm is null"), 2);
            return false;
        }
        int exp = bid.getExp();
        if (exp > 0) {
            // exp is in seconds; multiplying by 1000L makes the sum long. With loadStartTime
            // 1,000,000 and exp 1800 the end time is 1,000,000 + 1,800,000 = 2,800,000 ms.
            bid.endTime = loadStartTime + exp * 1000L;
            SdkLogger.log(getAdType() + " expired mLoadStartTime:" + loadStartTime + " exp:" + exp);
        }
        if (!DeviceUtils.isNetworkConnected(AppInfo.getInstance().getContext())) {
            failWithCode(new CTAdError(20003, "network is not connection"), 7);
            return false;
        }
        // The expiry check runs after endTime is set, so a positive exp takes part in it.
        if (AdUtils.isAdExpired(bid)) {
            failWithCode(new CTAdError(20006, "ad expired"), 25);
            return false;
        }
        return true;
    }

    /**
     * reportError runs first, so the listener callback and the adLoadEnd event come before the
     * network-load-end event with the given code.
     */
    public final void failWithCode(CTAdError error, int code) {
        reportError(error);
        if (eventReport != null) {
            eventReport.reportNetworkLoadEnd(code, error.getErrorMsg());
        }
    }

    public final void onLoadSuccess(ICTAd ad) {
        // compareAndSet lets only the first of success or failure through, whichever thread it
        // arrives on.
        if (callbackCalled.compareAndSet(false, true)) {
            SdkLogger.logWithRequest(adType + " adLoadEnd status success", requestInfo);
            if (eventReport != null) {
                // Elapsed ms since load started, cast to int for the tracker; status 1 means
                // success.
                int duration = (int) (System.currentTimeMillis() - loadStartTime);
                eventReport.reportAdLoadEnd(1, duration, null);
            }
            // ad is assigned on the UI thread just before the listener is told, and the listener
            // receives adCallbackInfo, not ad.
            AppExecutors.getInstance().runOnUiThread(() -> {
                this.ad = ad;
                if (listener != null) {
                    listener.onAdLoaded(adCallbackInfo);
                }
            });
        } else {
            String message = adType + "ad load success but already callback " + requestInfo;
            if (SdkLogger.isEnabled()) {
                Log.e("CartySDK", message);
            }
        }
    }

    public final void onLoadFailure(CTAdError error) {
        // Same one-shot guard as onLoadSuccess; status 2 and the error message go to the tracker.
        if (callbackCalled.compareAndSet(false, true)) {
            SdkLogger.logWithRequest(adType + "adLoadEnd status fail"
                    + " code:" + error.getErrorCode()
                    + " errorMsg:" + error.getErrorMsg(), requestInfo);
            if (eventReport != null) {
                String errorMsg = error.getErrorMsg();
                int duration = (int) (System.currentTimeMillis() - loadStartTime);
                eventReport.reportAdLoadEnd(2, duration, errorMsg);
            }
            AppExecutors.getInstance().runOnUiThread(() -> {
                if (listener != null) {
                    listener.onLoadFailed(error);
                }
            });
        } else {
            String message = adType + "ad load failed but already callback " + requestInfo;
            if (SdkLogger.isEnabled()) {
                Log.e("CartySDK", message);
            }
        }
    }

}
