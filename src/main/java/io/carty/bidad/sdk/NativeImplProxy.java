/*
 * Connects a bound native ad view to its BaseAdImpl, handling clicks on registered views and
 * relaying video playback events. bindNativeView stores the root container and hands binding to
 * the ad, unless the ad has expired or the root is null, in which case it reports an error.
 * onClick does nothing until nativeRoot is set and visible. Playback callbacks send VAST progress
 * notifications for adItem.ad (0 on start, each quartile, 100 on finish) and forward lifecycle
 * events to nativeAd.listenerHolder when it is present. mediaView is not assigned in this class;
 * when it is non-null, its media events receive click interactions.
 */
package io.carty.bidad.sdk;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.iab.omid.library.cartyio.adsession.media.InteractionType;
import com.iab.omid.library.cartyio.adsession.media.MediaEvents;

import io.carty.bidad.sdk.internal.adverts.ui.widgets.CTMediaView;
import io.carty.bidad.sdk.internal.adverts.ui.widgets.PlaybackListener;
import io.carty.bidad.sdk.internal.network.api.bean.CTAdmNativeInfo;
import io.carty.bidad.sdk.internal.network.api.bean.CTPayloadInfo;

import java.util.ArrayList;
import java.util.List;

public final class NativeImplProxy implements View.OnClickListener, PlaybackListener {

    public final BaseAdImpl nativeAd;
    public final CTAdmNativeInfo admInfo;
    public final NativeAdInfo2 adItem;
    public final AdEventTracker clickListener;
    /**
     * Read from nativeAd once in the constructor, as is clickListener, so later changes to
     * nativeAd's fields are not seen here.
     */
    public final CTPayloadInfo.SeatBid.Bid bid;

    public ViewGroup nativeRoot;
    public CTMediaView mediaView;

    public NativeImplProxy(BaseAdImpl nativeAd, CTAdmNativeInfo admInfo,
                           NativeAdInfo2 adItem) {

        this.nativeAd = nativeAd;
        this.admInfo = admInfo;
        this.adItem = adItem;
        this.bid = nativeAd.bid;
        this.clickListener = nativeAd.callback;
    }

    public void bindNativeView(ViewGroup nativeAdView, List<View> clickViewList,
                               boolean videoEnabled) {
        // The root is stored before the expiry check, so it stays set even when binding is
        // refused.
        nativeRoot = nativeAdView;
        // Expiry is checked first; an expired ad reports an error and never reaches onBindViews.
        if (AdUtils.isAdExpired(nativeAd.bid)) {
            nativeAd.reportError("ad expired", "900");
            return;
        }
        if (nativeRoot == null) {
            nativeAd.reportError("native root container is null", "900");
        } else {
            nativeAd.onBindViews(nativeRoot, clickViewList, videoEnabled);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored before binding or while the root container is not visible.
        if (nativeRoot == null || !nativeAd.isViewVisible(nativeRoot)) {
            return;
        }
        try {
            Object tag = v.getTag();
            if (tag instanceof String) {
                String adTag = String.valueOf(tag);
                // The privacy tag opens the privacy page and returns before any click tracking, so
                // it never counts as an ad click.
                if ("ct_sdk_native_privacy_tag".equals(adTag)) {
                    JumpActions.openHtmlActivity(v.getContext(), PrivacyUrlHolder.getPrivacyUrl(),
                            "", "",
                            null);
                    return;
                }
            }
            if (mediaView != null) {
                // Open Measurement failures are caught here so that the click still proceeds.
                try {
                    MediaEvents mediaEvents = mediaView.mediaEvents;
                    if (mediaEvents != null) {
                        mediaEvents.adUserInteraction(InteractionType.CLICK);
                    }
                } catch (Throwable th) {
                    String errorMsg = th.getMessage();
                    if (SdkLogger.isEnabled()) {
                        Log.e("mediaEvents error:", errorMsg);
                    }
                }
            }
            if (clickListener != null) {
                // No touch coordinates are available in onClick, so zeros are reported.
                clickListener.reportClickStart(0f, 0f);
            }

            ArrayList<String> nativeClickUrls = new ArrayList<>();
            // The resolver fills the list in place, and only the first URL is used. If the list is
            // empty, the click start has been reported but no jump, recordClick or click end
            // follows.
            ClickUrlResolver.resolveClickUrl(admInfo, adItem, nativeClickUrls);

            if (!nativeClickUrls.isEmpty()) {
                String clickMessage = "onClick :" + nativeClickUrls.get(0);
                if (SdkLogger.isEnabled()) {
                    Log.v("CTNativeImplProxy", clickMessage);
                }
                boolean isPageChanged = JumpActions.jumpOrFallback(v.getContext(),
                        nativeClickUrls.get(0),
                        clickListener != null ? clickListener.requestId : "",
                        nativeAd.placementId, bid, nativeAd.extra, null);

                nativeAd.recordClick();
                if (clickListener != null) {
                    // The jump result is reported as one of two fixed codes, depending on whether
                    // a page was opened.
                    clickListener.reportClickEnd(isPageChanged ? 1 : 32);
                }
            }

        } catch (Throwable th) {
            // The outer catch keeps any exception from propagating out of the view's click
            // dispatch.
            th.printStackTrace();
        }
    }

    @Override
    public void onError(String errorMsg) {
        // Every player error is reported with the same fixed code.
        nativeAd.reportError(errorMsg, "405");
    }

    @Override
    public void onProgress(int progress, int remaining) {
    }

    @Override
    public void onStart() {
        final VastTrackingNotifier notifier = VastTrackingNotifier.getInstance();
        // Playback start is sent as progress 0, the same channel used by quartiles and completion.
        notifier.sendProgressNotification(0, adItem.ad);
        if (nativeAd.listenerHolder != null) {
            nativeAd.listenerHolder.onStart();
        }
    }

    @Override
    public void onQuartile(int quartile) {
        final VastTrackingNotifier notifier = VastTrackingNotifier.getInstance();
        // The quartile value from the player is passed on unchanged.
        notifier.sendProgressNotification(quartile, adItem.ad);
    }

    @Override
    public void onFinish() {
        if (SdkLogger.isEnabled()) {
            Log.v("CTNativeImplProxy", "onVideoPlayCompletion");
        }
        final VastTrackingNotifier notifier = VastTrackingNotifier.getInstance();
        // Completion is sent as progress 100.
        notifier.sendProgressNotification(100, adItem.ad);
        if (nativeAd.listenerHolder != null) {
            nativeAd.listenerHolder.onFinish();
        }
    }

    @Override
    public void onPause() {
        if (nativeAd.listenerHolder != null) {
            nativeAd.listenerHolder.onPause();
        }
    }

    @Override
    public void onResume() {
        if (nativeAd.listenerHolder != null) {
            nativeAd.listenerHolder.onResume();
        }
    }

    @Override
    public void onClose() {
        if (nativeAd.listenerHolder != null) {
            nativeAd.listenerHolder.onClose();
        }
    }

}
