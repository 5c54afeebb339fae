/*
 * Base of each ad format; it holds a loaded bid and drives its show-time reporting. The
 * constructor copies the loader's bid, response, config and event tracker and registers the ad
 * with ActivityLifecycleMonitor; destroy unregisters it. prepareAd sets loaded and creates the
 * listener holder, which setAdListener keeps pointed at the host listener. An impression comes
 * either straight from recordImpression or through handleExposure, which re-runs checkExposure on
 * the main handler until the view is visible, and the impressed and paused flags end that polling.
 */
package io.carty.bidad.sdk;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;

import io.carty.bidad.sdk.internal.network.api.CTBidResponse;
import io.carty.bidad.sdk.internal.network.api.bean.CTAdConfInfo;
import io.carty.bidad.sdk.internal.network.api.bean.CTPayloadInfo;
import io.carty.bidad.sdk.openapi.CTAdError;
import io.carty.bidad.sdk.openapi.CTAdRequest;
import io.carty.bidad.sdk.openapi.CTBaseAd;
import io.carty.bidad.sdk.openapi.interfaces.ICTAd;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One loaded ad: the winning bid and its config, the event tracker, the measurement session and
 * the listener holder. It sends the impression and click trackers, watches its view until it is
 * on screen, and registers itself with the activity monitor so that the activity's pause, resume
 * and destroy reach it.
 */
public abstract class BaseAdImpl extends RecyclableEntry {
    /**
     * The public ad object given to the host; AdCreateParams, for example, passes it to
     * onLoadSuccess.
     */
    public ICTAd parentAd;
    public final CTBaseAd baseAd;
    public final CTPayloadInfo.SeatBid.Bid bid;
    public final CTBidResponse bidResponse;
    public final CTAdConfInfo adConfInfo;
    /** The bid response's context, handed on with clicks. */
    public final JsonObject extra;
    public AdEventTracker callback;
    public OmidAdSessionManager stateTracker;
    public AdEventListener2 listenerHolder;
    /**
     * Kept even before the holder exists, so that loadAd can pass it on once it creates the
     * holder.
     */
    public Object adListener;
    /** Set once the ad is shown (rendered or started); destroy releases only a shown ad. */
    public final AtomicBoolean loading = new AtomicBoolean(false);
    /** Set by destroy. */
    public boolean paused;
    public boolean loaded;
    /**
     * Set by applyRequest when the request's load type is 1.
     */
    public boolean preload;
    public boolean mute = true;
    /**
     * Guards recordImpression so that the trackers and onShown are sent once per ad.
     */
    public boolean impressed;
    public final String tag;
    public final String requestId;
    public String placementId;
    public CTAdRequest request;
    public PopupWindow advertiserPopup;
    public ViewGroup exposureView;
    /**
     * A single Runnable instance, so removeCallbacks in cancelPendingShow matches the task that
     * postDelayed queued.
     */
    public final Runnable exposureCheck = this::checkExposure;

    public BaseAdImpl(BaseAdLoader loader, String requestId, CTAdRequest request) {
        this.requestId = requestId;
        this.tag = loader.adType;
        this.bid = loader.bid;
        this.bidResponse = loader.bidResponse;
        this.adConfInfo = loader.adConfig;
        this.extra = loader.responseContext;
        this.callback = loader.eventReport;
        // A missing bid gives a price of 0.
        this.baseAd = new CTBaseAd(bid == null ? 0 : bid.getPrice());
        applyRequest(request);
        // The ad is registered at construction; in this class, destroy is the call that removes
        // it.
        ActivityLifecycleMonitor.getInstance().activities.add(this);
    }

    public abstract int getType();

    public abstract AdAssets getTrackingInfo();

    /**
     * Copies the request's placement, mute flag and load type. A null request keeps the defaults:
     * muted, not preload, and placementId unchanged.
     */
    public void applyRequest(CTAdRequest request) {
        this.request = request;
        if (request != null) {
            placementId = request.getPlacementId();
            mute = request.isMute();
            preload = request.getLoadType() == 1;
        }
    }

    /**
     * Ready means prepared and the bid not yet expired, so a loaded ad can stop being ready as
     * time passes.
     */
    public boolean isReady() {
        return loaded && !AdUtils.isAdExpired(bid);
    }

    /** Marks the ad loaded and wires its listener holder. */
    public void prepareAd() {
        // loaded is set first, so isReady can hold by the time the holder is wired.
        loaded = true;
        loadAd();
    }

    /** Creates the listener holder of the ad's format. */
    public void loadAd() {
        // Only the first call makes a holder. setAdListener then hands it any listener that was
        // stored earlier.
        if (listenerHolder == null) {
            listenerHolder = new AdEventListener2();
            setAdListener(adListener);
        }
    }

    /**
     * Can be called before the holder exists: the listener is kept and applied when loadAd creates
     * the holder. Each call also refreshes the holder's ad and its log prefix from tag.
     */
    public void setAdListener(Object listener) {
        adListener = listener;
        if (listenerHolder != null) {
            listenerHolder.adListener = listener;
            listenerHolder.ad = baseAd;
            listenerHolder.logPrefix = tag;
        }
    }

    /**
     * Does nothing in this class.
     */
    public void onBindViews(ViewGroup container, List<View> views, boolean checkShow) {
    }

    /** The ad is on screen: win and impression trackers, then the host's onShown. */
    public void recordImpression(ViewGroup view) {
        // Returns at once after the first impression, so repeated visibility or page loads do not
        // send the trackers again.
        if (impressed) {
            return;
        }
        impressed = true;
        // A queued exposure check is removed, because the impression no longer needs it.
        cancelPendingShow();
        Context context = view == null ? null : view.getContext();
        // Only an Activity context updates key, which stores the activity's class name.
        if (context instanceof Activity) {
            key = context.getClass().getName();
        }
        AdAssets assets = getTrackingInfo();
        // The win notice is sent before the impression trackers. When assets is null, an empty
        // media URL is passed.
        NotificationSender.sendWinNotification(bid);
        NotificationSender.sendImpressionNotification(bid, assets, callback, assets == null ? "" : assets.getMediaUrl());
        if (listenerHolder != null) {
            listenerHolder.onShown();
        }
    }

    /**
     * Clicks are not deduplicated: each call sends the click trackers and calls onClicked again.
     */
    public void recordClick() {
        AdAssets assets = getTrackingInfo();
        NotificationSender.sendClickNotification(bid, assets, callback, assets == null ? "" : assets.getMediaUrl());
        if (listenerHolder != null) {
            listenerHolder.onClicked();
        }
    }

    /** Reports a show failure to the error trackers and the host. */
    public void reportError(String msg, String code) {
        // The error trackers get the raw code string; the parsed number is used only for the host.
        NotificationSender.sendErrorNotification(code, getTrackingInfo());
        if (callback != null) {
            // Ends the event tracker's show with status 2 and the message.
            callback.reportShowEnd(2, msg);
        }
        if (listenerHolder != null) {
            int errorCode;
            try {
                // A code that is not a number, an empty string for example, falls back to 900, the
                // same value "900" parses to.
                errorCode = Integer.parseInt(code);
            } catch (NumberFormatException e) {
                errorCode = 900;
            }
            listenerHolder.onShowFailed(new CTAdError(errorCode, msg));
        }
    }

    /** Records the impression once the view is visible, checking again every 200 ms until then. */
    public void handleExposure(ViewGroup view) {
        exposureView = view;
        checkExposure();
    }

    /**
     * Stops when the ad is destroyed, already impressed or has no view. Otherwise it records the
     * impression when the view is visible and not covered, and else posts itself again after 200
     * ms. For example, a banner that stays off screen for one second is checked about five times
     * before its impression.
     */
    public void checkExposure() {
        ViewGroup view = exposureView;
        if (paused || impressed || view == null) {
            return;
        }
        if (isViewVisible(view) && !isCovered(view)) {
            recordImpression(view);
        } else {
            AppExecutors.getInstance().mainHandler.postDelayed(exposureCheck, 200L);
        }
    }

    public void cancelPendingShow() {
        AppExecutors.getInstance().mainHandler.removeCallbacks(exposureCheck);
    }

    /** Shown, attached and with at least measureWidth x measureHeight pixels on screen. */
    public boolean isViewVisible(View view) {
        // isShown also checks the ancestors' visibility, and a null window token means the view is
        // not attached.
        if (view == null || !view.isShown() || view.getWindowToken() == null) {
            return false;
        }
        Rect rect = new Rect();
        // With the default 1×1 minimum, any visible pixel counts; overriding measureWidth or
        // measureHeight raises that minimum.
        return view.getGlobalVisibleRect(rect) && rect.width() >= measureWidth() && rect.height() >= measureHeight();
    }

    /**
     * Returns false here, so only visibility decides exposure.
     */
    public boolean isCovered(ViewGroup view) {
        return false;
    }

    public int measureWidth() {
        return 1;
    }

    public int measureHeight() {
        return 1;
    }

    /** The "more" popup: advertiser page or copying the ad's id. */
    public void showAdvertiserPopup(final View anchor) {
        final Context context = anchor.getContext();
        // A missing bid or ext leaves the link null, and the advertiser option then does nothing.
        final String link = bid == null || bid.getExt() == null ? null : bid.getExt().getAboutAdvertiserLink();
        advertiserPopup = new MorePopupWindow(context, anchor, new CopyActionListener() {
            @Override
            public void onAdvertiserClick() {
                if (!TextUtils.isEmpty(link)) {
                    JumpActions.openHtmlActivity(context, link, requestId, placementId, null);
                }
            }

            @Override
            public void onCopyClick() {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    // Copies the request id under the label requestId.
                    clipboard.setPrimaryClip(ClipData.newPlainText("requestId", requestId));
                }
            }
        }, requestId);
        // Shown below the anchor, aligned to its end edge.
        advertiserPopup.showAsDropDown(anchor, 0, 0, Gravity.END);
    }

    @Override
    public void destroy() {
        // Setting paused makes any later checkExposure return early, even one already queued
        // before the removal.
        paused = true;
        cancelPendingShow();
        ActivityLifecycleMonitor.getInstance().activities.remove(this);
        // Dropping both listeners means no event after destroy reaches the host.
        listenerHolder = null;
        adListener = null;
    }
}
