/*
 * Receives the parsed VAST assets for a loader. It cancels that request's load timeout, reports
 * whether the video config arrived, and merges the VAST impression and click trackers into the bid
 * so NotificationSender sends them with the bid's own URLs. It then calls dispatchReady on the
 * owner whether or not loading succeeded.
 */
package io.carty.bidad.sdk;

import android.text.TextUtils;

import io.carty.bidad.sdk.internal.network.api.bean.CTPayloadInfo;

import java.util.ArrayList;

public final class VastConfigCallback implements AdCallback {

    /**
     * Whether a failed VAST load is reported to the event tracker.
     */
    public boolean notifyError;

    public final BaseAdLoader owner;
    public final long loadStartTime;

    public VastConfigCallback(final BaseAdLoader owner,
                              final long loadStartTime) {
        this.owner = owner;
        this.loadStartTime = loadStartTime;
    }

    @Override
    public final void onVastLoaded(final AdAssets vastConfig) {
        // The lookup and removal run under the owner's lock and are keyed by the current
        // requestId, so the pending timeout Runnable is taken off the main handler and dropped
        // from the map together.
        synchronized (owner) {
            final Runnable loadTimeoutTimer = (Runnable)
                    owner.timeoutTasks.get(owner.requestId);
            if (loadTimeoutTimer != null) {
                AppExecutors.getInstance().mainHandler.removeCallbacks(loadTimeoutTimer);
            }
            owner.timeoutTasks.remove(owner.requestId);
        }

        owner.vastAd = vastConfig;

        // A null config or an empty media url counts as failure, and error URLs are sent with code
        // 401; with a null config there are none, since sendErrorNotification returns early. A
        // failure is reported to the tracker only when notifyError is set, while a success is
        // reported whenever a tracker exists.
        if (vastConfig == null || TextUtils.isEmpty(vastConfig.getMediaUrl())) {
            NotificationSender.sendErrorNotification("401", vastConfig);
            if (owner.eventReport != null && notifyError) {
                owner.eventReport.reportDownloadVideoEnd(2,
                        "vastVideoConfig or data is null", loadStartTime);
            }
        } else {
            if (owner.eventReport != null) {
                owner.eventReport.reportDownloadVideoEnd(1, null, loadStartTime);
            }
        }

        if (vastConfig != null) {
            if (owner.bid != null) {
                // Creates an empty Ext when it is missing, so the VAST tracker URLs can be
                // appended; trackers with empty URLs are skipped.
                if (owner.bid.getExt() == null) {
                    owner.bid.setExt(new CTPayloadInfo.SeatBid.Bid.Ext());
                }
                ArrayList<BaseTrackingEvent> impurl = vastConfig.getImpressionTrackers();
                for (BaseTrackingEvent baseTrackingEvent : impurl) {
                    if (!TextUtils.isEmpty(baseTrackingEvent.getUrl())) {
                        owner.bid.getExt().getImpurl().add(baseTrackingEvent.getUrl());
                    }
                }
                ArrayList<BaseTrackingEvent> cliurl = vastConfig.getClickTrackers();
                for (BaseTrackingEvent baseTrackingEvent : cliurl) {
                    if (!TextUtils.isEmpty(baseTrackingEvent.getUrl())) {
                        owner.bid.getExt().getClkurl().add(baseTrackingEvent.getUrl());
                    }
                }
            }

            // Set for any non-null config, including one without a media url, before dispatchReady
            // runs.
            owner.pendingDownload = true;

            if (owner.resource != null) {
                owner.resource.ad = vastConfig;
            }
        }
        owner.dispatchReady();
    }
}
