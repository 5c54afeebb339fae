/*
 * Serves as the base for full-screen ads. It keeps the loader's assets and an ad type, answers
 * readiness checks and launches CTFullScreenAdActivity. isReady logs a status code through the
 * event tracker. showAd packs the request, config, bid, tracker and listener into an AdState
 * stored in Defaults.shared.values under the request id, which the activity receives as an extra.
 * The loading flag lets only one show go ahead per instance.
 */
package io.carty.bidad.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import io.carty.bidad.sdk.internal.adverts.ui.CTFullScreenAdActivity;
import io.carty.bidad.sdk.openapi.CTAdRequest;

import java.io.File;

public abstract class BaseFullScreenAd extends BaseAdImpl {
    /**
     * With adType 0, isReady does not require a cached file.
     */
    public BaseFullScreenAd(BaseAdLoader loader, String requestId, CTAdRequest request, int adType) {
        super(loader, requestId, request);
        this.adType = adType;
        this.assets = loader.vastAd;
    }

    public final int adType;
    public final AdAssets assets;

    @Override
    public final AdAssets getTrackingInfo() {
        return assets;
    }

    @Override
    public final boolean isReady() {
        // Each readiness check on an expired bid sends another loss notification with reason 3.
        boolean isExpired = AdUtils.isAdExpired(bid);
        if (isExpired) {
            NotificationSender.sendLossNotification(bid, callback, 3);
        }
        boolean result = false;
        boolean hasCache = false;
        // A preloaded ad counts as cached; otherwise a non-empty video path must point to a file
        // that exists on disk.
        if (preload) {
            hasCache = true;
        } else if (assets != null) {
            String path = assets.getVideoPath();
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                hasCache = file.exists();
            }
        }
        // Code 25 remains only when the bid has expired. Code 20 means not loaded, or no cache for
        // a nonzero type. Code 1 means ready. Example: loaded, not expired, adType 2 and no file
        // on disk gives false with code 20.
        int code = 25;
        if (loaded && !isExpired && (adType == 0 || hasCache)) {
            result = true;
            code = 1;
        } else {
            if (!isExpired) {
                code = 20;
            }
        }
        if (callback != null) {
            String log = callback.adType + " adIsReady code:" + code + callback.logSuffix;
            if (SdkLogger.isDebug()) {
                Log.d("CTEvent", log);
            }
            // Event 300 records the readiness check, with the status code as its error code.
            DetailedEvent detail = callback.createEvent(300);
            detail.setEc(code);
            AdEventTracker.saveEvent(detail, callback.adType);
        }
        return result;
    }

    public final void showAd(Activity activity) {
        if (this.callback != null) {
            this.callback.reportShowStart();
        }
        // An expired bid triggers a supplemental preload for this placement and reports error 900
        // before the loading flag is touched.
        if (AdUtils.isAdExpired(bid)) {
            PreloadManager.getInstance().preloadSupplemental(placementId, getType(), tag, "showAd");
            reportError("ad is expired", "900");
            return;
        }

        // compareAndSet lets the first call win; every later call on this instance reports
        // "already show ad".
        if (loading.compareAndSet(false, true)) {
            AdState state = new AdState();
            state.request = request;
            state.adConfig = adConfInfo;
            if (this.bidResponse != null) {
                state.extras = this.bidResponse.getContext();
            }
            state.vastInfo = assets;
            state.bid = bid;
            state.trackingInfo = this.callback;
            state.listener = this.listenerHolder;
            state.mute = this.mute;
            state.adType = this.adType;
            state.preload = this.preload;

            // The state is stored before the activity starts so that the activity can find it by
            // requestId.
            Defaults.shared.values.put(requestId, state);
            Context context = AppInfo.getInstance().getContext();
            Intent intent = new Intent(context, CTFullScreenAdActivity.class);
            intent.putExtra("requestId", requestId);
            intent.putExtra("placementId", placementId);
            // Starting an activity from the application context rather than an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            reportError("already show ad", "900");
        }
    }
}
