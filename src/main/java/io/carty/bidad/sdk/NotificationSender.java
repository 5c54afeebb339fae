/*
 * Fires ad tracking URLs for bids and VAST assets: win, impression, loss, click, error and video
 * progress notices. Each send gathers URLs from the bid or the VAST data into a HashSet, fills
 * their macros through replaceMacros, and issues one asynchronous request per URL via
 * TrackingRequester. For impressions, losses and clicks, a start event is saved on the
 * AdEventTracker first. A TrackingGate sized to the URL count is then handed to every listener;
 * once its done count reaches the total, it records one end event, marked successful only if every
 * request succeeded. Flags on the bid limit win and loss notices to one send each.
 */
package io.carty.bidad.sdk;

import android.text.TextUtils;
import android.util.Log;

import io.carty.bidad.sdk.internal.network.api.bean.CTPayloadInfo;

import java.util.TimeZone;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Random;

/**
 * There are 2 main support here.
 * <p>
 * 1.the base bid level tracking URL
 * 2.the temporarily generated ad level tracking URL
 */
public abstract class NotificationSender {

    /**
     * Send win notice requests of a bid, once per bid.
     *
     * @param bid A CTPayloadInfo is used to get nurl.
     */
    public static void sendWinNotification(CTPayloadInfo.SeatBid.Bid bid) {
        // The flag is set before any request goes out, so a second call for the same bid does
        // nothing even if these requests fail.
        if (bid != null && !bid.alreadySendWin) {
            bid.alreadySendWin = true;
            // The HashSet merges the bid-level nurl with the ext list, so a URL that appears in
            // both is requested once.
            HashSet<String> nUrls = new HashSet<>();
            if (!TextUtils.isEmpty(bid.getNurl())) {
                nUrls.add(bid.getNurl());
            }

            if (bid.getExt() != null && bid.getExt().getNurl() != null) {
                nUrls.addAll(bid.getExt().getNurl());
            }

            String msg = "sendWinNotification list size:" + nUrls.size();
            if (SdkLogger.isEnabled()) {
                Log.i("CTUrlTracking", msg);
            }

            for (String nurl : nUrls) {
                if (TextUtils.isEmpty(nurl)) {
                    continue;
                }
                // Win URLs are filled with playhead 0, error code "0" (an empty code maps to "0"),
                // an empty asset uri and loss code 0.
                final String fillNurl = replaceMacros(nurl, 0, "",
                        "", 0);
                // The listener is given the raw template, while the request uses the filled URL.
                final WinNotificationListener listener = new WinNotificationListener(nurl);
                new TrackingRequester().requestUrlAsync(fillNurl, listener);
            }
        } else {
            if (SdkLogger.isEnabled()) {
                Log.i("CTUrlTracking", "sendWinNotification alreadySendWin return");
            }
        }
    }

    /**
     * Send impression notice requests.
     *
     * @param bidInfo     A CTPayloadInfo is used to get impUrl.
     * @param vastConfig  The VAST assets, used to get the playhead.
     * @param eventReport The event tracker.
     * @param assetUri    Vast video uri.
     */
    public static void sendImpressionNotification(CTPayloadInfo.SeatBid.Bid bidInfo,
                                                  AdAssets vastConfig,
                                                  AdEventTracker eventReport, String assetUri) {

        if (bidInfo == null) {
            return;
        }

        // Impression URLs are pooled from the bid burl, ext burl and ext impurl;
        // VastConfigCallback adds the VAST impression trackers to ext impurl.
        HashSet<String> impressionUrls = new HashSet<>();
        if (!TextUtils.isEmpty(bidInfo.getBurl())) {
            impressionUrls.add(bidInfo.getBurl());
        }

        if (bidInfo.getExt() != null && bidInfo.getExt().getBurl() != null) {
            impressionUrls.addAll(bidInfo.getExt().getBurl());
        }

        if (bidInfo.getExt() != null && bidInfo.getExt().getImpurl() != null) {
            impressionUrls.addAll(bidInfo.getExt().getImpurl());
        }

        // With no URLs, no start event is saved and no request is made.
        if (impressionUrls.isEmpty()) {
            return;
        }

        String msg = "sendImpressionNotification list size:" + impressionUrls.size();
        if (SdkLogger.isEnabled()) {
            Log.i("CTUrlTracking", msg);
        }

        // 曝光上报 - 追踪开始
        if (eventReport != null) {
            String showLog = "showTrackingStart";
            String fullLog = eventReport.adType + " " + showLog + eventReport.logSuffix;
            if (SdkLogger.isEnabled()) {
                Log.d("CTEvent", fullLog);
            }
            // The start event (code 420) is saved before any request is issued, so it always
            // precedes the end event from the gate.
            AdEventTracker.saveEvent(eventReport.createEvent(420), eventReport.adType);
        }

        // The gate counts one slot per distinct URL; when all have answered, its callback passes
        // the overall result and the tracker to reportShowTrackingEnd.
        final TrackingGate task =
                new TrackingGate(impressionUrls.size(), eventReport,
                        (isSuccess, tracker) -> NotificationSender.reportShowTrackingEnd(isSuccess, tracker));
        for (String impUrl : impressionUrls) {
            if (TextUtils.isEmpty(impUrl)) {
                continue;
            }

            // Uses the VAST playhead when assets exist, otherwise 0, so [CONTENTPLAYHEAD] becomes
            // "00:00:00.000".
            int vastPlayhead = vastConfig != null ? vastConfig.playhead : 0;
            final String fillImpUrl = NotificationSender.replaceMacros(impUrl, vastPlayhead, "",
                    assetUri, 0);
            final ImpressionNotificationListener listener =
                    new ImpressionNotificationListener(impUrl, task, eventReport, fillImpUrl);
            new TrackingRequester().requestUrlAsync(fillImpUrl, listener);
        }
    }

    /**
     * Send VAST error notice requests.
     *
     * @param errorCode  The error code.
     * @param vastConfig The VAST assets, used to get the error urls.
     */
    public static void sendErrorNotification(final String errorCode,
                                             AdAssets vastConfig) {

        if (vastConfig == null) {
            return;
        }

        String vastUri = vastConfig.getMediaUrl();

        HashSet<String> errorUrls = new HashSet<>();
        // Error URLs come only from the VAST error trackers; empty ones are dropped before they
        // enter the set.
        for (BaseTrackingEvent event : vastConfig.getErrorTrackers()) {
            if (TextUtils.isEmpty(event.getUrl())) {
                continue;
            }
            errorUrls.add(event.getUrl());
        }

        // No events are saved and no gate is used for error notices; with no URLs, nothing is
        // sent.
        if (errorUrls.isEmpty()) {
            return;
        }

        String msg = "sendErrorNotification list size:" + errorUrls.size();
        if (SdkLogger.isEnabled()) {
            Log.i("CTUrlTracking", msg);
        }

        for (String errorUrl : errorUrls) {
            int playhead = vastConfig.playhead;
            // Each error URL gets the given error code, the current playhead and the VAST media
            // url as [ASSETURI].
            String fillErrorUrl = replaceMacros(errorUrl, playhead, errorCode,
                    vastUri, 0);
            final WinNotificationListener urlTrackingListener = new WinNotificationListener(errorUrl);
            new TrackingRequester().requestUrlAsync(fillErrorUrl, urlTrackingListener);
        }
    }

    /**
     * Tracking impression url end callback.
     *
     * @param isSuccess Tracking impression success.
     */
    public static void reportShowTrackingEnd(boolean isSuccess, AdEventTracker eventReport) {
        if (eventReport != null) {
            // Success is stored as ec 1 and failure as ec 2 on end event 430.
            int ret = isSuccess ? 1 : 2;

            String showFullLog = "showTrackingEnd" + " code:" + ret + eventReport.logSuffix;
            if (SdkLogger.isEnabled()) {
                Log.d("CTEvent", eventReport.adType + " " + showFullLog);
            }
            EventReport event = eventReport.createEvent(430);
            if (ret > 0) {
                event.setEc(ret);
            }
            AdEventTracker.saveEvent(event, eventReport.adType);
        }
    }


    /**
     * Send loss notice requests, once per bid.
     */
    public static void sendLossNotification(CTPayloadInfo.SeatBid.Bid bidInfo, AdEventTracker eventReport, final int lossCode) {
        if (bidInfo == null || bidInfo.alreadySendLoss) {
            if (SdkLogger.isEnabled()) {
                Log.i("CTUrlTracking", "sendLossNotification bid is null or already send return");
            }
            return;
        }
        // The flag is set before the URLs are checked, so a bid with no loss URLs still counts as
        // sent.
        bidInfo.alreadySendLoss = true;

        HashSet<String> lossUrls = new HashSet<>();

        if (!TextUtils.isEmpty(bidInfo.getLurl())) {
            lossUrls.add(bidInfo.getLurl());
        }

        if (bidInfo.getExt() != null && bidInfo.getExt().getLurl() != null) {
            lossUrls.addAll(bidInfo.getExt().getLurl());
        }
        if (lossUrls.isEmpty()) {
            if (SdkLogger.isEnabled()) {
                Log.i("CTUrlTracking", "sendLossNotification losUrlList is empty return");
            }
            return;
        }

        // loss report - tracking start
        if (eventReport != null) {
            StringBuilder showReport = new StringBuilder();
            showReport.append(eventReport.adType).append(" lossTrackingStart");
            String showLog = showReport.toString();
            if (SdkLogger.isEnabled()) {
                Log.d("CTEvent", showLog);
            }
            // Start event 800 carries the loss code in cf, as the end event 810 does.
            EventReport event = eventReport.createEvent(800);
            event.setCf(lossCode);
            AdEventTracker.saveEvent(event, eventReport.adType);
        }

        final TrackingGate task =
                new TrackingGate(lossUrls.size(), eventReport,
                        (isSuccess, tracker) -> NotificationSender.reportLossTrackingEnd(lossCode, isSuccess, tracker));

        String msg = "sendLossNotification list size:" + lossUrls.size();
        if (SdkLogger.isEnabled()) {
            Log.i("CTUrlTracking", msg);
        }

        for (String lurl : lossUrls) {
            if (TextUtils.isEmpty(lurl)) {
                continue;
            }
            // Loss code 1 fills ${AUCTION_LOSS} with 200 and any other code with 2; lossCode 5,
            // for example, gives 2.
            final String fillLurl = NotificationSender.replaceMacros(lurl, 0, "", "",
                    lossCode == 1 ? 200 : 2);
            final LossNotificationListener listener = new LossNotificationListener(lurl, task);
            new TrackingRequester().requestUrlAsync(fillLurl, listener);
        }
    }

    /**
     * Send click tracking.
     *
     * @param bidInfo 广告的 bidInfo
     * @param eventReport 广告事件上报
     */
    public static void sendClickNotification(CTPayloadInfo.SeatBid.Bid bidInfo, AdAssets vastConfig,
                                             AdEventTracker eventReport, String assetUri) {
        if (bidInfo == null) {
            return;
        }

        HashSet<String> clickUrls = new HashSet<>();
        if (bidInfo.getExt() != null && bidInfo.getExt().getClkurl() != null) {
            // Click URLs come only from ext clkurl and are filled before they enter the set. A
            // template containing [CACHEBUSTING] that is listed twice usually yields two different
            // URLs and so two requests.
            ArrayList<String> clkurl = bidInfo.getExt().getClkurl();
            for (String s : clkurl) {
                int vastPlayhead = vastConfig != null ? vastConfig.playhead : 0;
                String clickUrl = NotificationSender.replaceMacros(s, vastPlayhead, "",
                        assetUri, 0);
                clickUrls.add(clickUrl);
            }
        }
        String msg = "sendClickNotification list size:" + clickUrls.size();
        if (SdkLogger.isEnabled()) {
            Log.i("CTUrlTracking", msg);
        }
        // 点击上报 - 追踪开始
        if (eventReport != null) {
            final String clickLog = "clickTrackingStart";
            String fullLog = eventReport.adType + " " + clickLog + eventReport.logSuffix;
            if (SdkLogger.isEnabled()) {
                Log.d("CTEvent", fullLog);
            }
            // Start event 520 is saved whenever a tracker is present, before the click requests go
            // out.
            AdEventTracker.saveEvent(eventReport.createEvent(520), eventReport.adType);
        }

        final TrackingGate task =
                new TrackingGate(clickUrls.size(), eventReport,
                        (isSuccess, tracker) -> NotificationSender.reportClickTrackingEnd(isSuccess, tracker));
        for (String clickUrl : clickUrls) {
            if (TextUtils.isEmpty(clickUrl)) {
                continue;
            }

            // The listener gets the already filled URL, since the set holds filled URLs.
            final ClickNotificationListener listener =
                    new ClickNotificationListener(clickUrl, task, eventReport);
            new TrackingRequester().requestUrlAsync(clickUrl, listener);
        }
    }

    /**
     * Send video playing progress tracking.
     *
     * @param progressUrl A progress tracking url.
     * @param playhead    The video progress.
     * @param assetUri    Vast video uri.
     */

    public static void sendVideoProgressNotification(String progressUrl, int playhead,
                                                     String assetUri) {
        if (TextUtils.isEmpty(progressUrl)) {
            return;
        }

        String msg = "sendVideoProgressNotification list:" + progressUrl;
        if (SdkLogger.isEnabled()) {
            Log.v("CTUrlTracking", msg);
        }

        // A progress notice is a single URL with no set, gate or events; only playhead and asset
        // uri are filled, and error code and loss code default to "0" and 0.
        final String fillProgressUrl = NotificationSender.replaceMacros(progressUrl, playhead,
                "",
                assetUri, 0);
        final WinNotificationListener listener = new WinNotificationListener(fillProgressUrl);
        new TrackingRequester().requestUrlAsync(fillProgressUrl, listener);
    }

    /**
     * Replace the vast url macro with params.
     *
     * @param url The origin url.
     * @param playhead Video Progress.
     * @param errorCode Error code when play error or load no bid.
     * @param assetUri Vast video url.
     * @param loseCode Loss code.
     * @return the url with its macros replaced, or "" for an empty url.
     */
    public static String replaceMacros(final String url,
                                       int playhead,
                                       final String errorCode,
                                       final String assetUri, final int loseCode) {
        // Fills VAST macros in a fixed order: error code, playhead, cache busting, asset uri,
        // timestamp, then the auction loss code. Each replace targets every occurrence of its
        // macro.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String result = url;
        try {
            // replace error code
            String errorCodeFormat = errorCode;
            if (TextUtils.isEmpty(errorCode)) {
                errorCodeFormat = "0";
            }

            result = result.replace("[ERRORCODE]", errorCodeFormat);

            // replace playhead
            try {
                // The playhead is taken as milliseconds and formatted in GMT as HH:mm:ss.SSS, so
                // 65500 becomes "00:01:05.500". A formatting failure leaves [CONTENTPLAYHEAD]
                // unchanged.
                final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss.SSS");
                sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                String useTime = sdf.format(playhead);
                result = result.replace("[CONTENTPLAYHEAD]", useTime);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // replace cache busting: 8 digits, the first one never zero
            Random rand = new Random();
            StringBuilder sb = new StringBuilder();
            // i advances only when a digit is appended, so leading zeros are redrawn and the value
            // always lies between 10000000 and 99999999.
            for (int i = 0; i < 8; ) {
                int randomNum = rand.nextInt(10);
                String randomNumString = Integer.toString(randomNum);
                if (sb.length() == 0) {
                    if (randomNum > 0) {
                        sb.append(randomNumString);
                        i++;
                    }
                } else {
                    sb.append(randomNumString);
                    i++;
                }
            }

            String cacheBusting = sb.toString();
            result = result.replace("[CACHEBUSTING]", cacheBusting);

            // replace asset uri
            result = result.replace("[ASSETURI]", assetUri);

            // replace timestamp
            try {
                // The current time is written in UTC with milliseconds and a literal Z, for
                // example "2020-01-02T03:04:05.678Z", using Locale.US digits.
                DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss" +
                        ".SSS'Z'", Locale.US);
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                String timeString = format.format(new Date());
                result = result.replace("[TIMESTAMP]", timeString);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // replace loss
            result = result.replace("${AUCTION_LOSS}", String.valueOf(loseCode));
        } catch (Throwable e) {
            // Any exception keeps the replacements made so far and leaves later macros as written.
            // For example, a null assetUri makes String.replace throw, so [TIMESTAMP] and
            // ${AUCTION_LOSS} stay unfilled.
            e.printStackTrace();
            String msg = "replaceVastMacro error msg:" + e.getMessage();
            if (SdkLogger.isEnabled()) {
                Log.e("CTUrlTracking", msg);
            }
        }
        return result;
    }

    public static void reportLossTrackingEnd(int lossCode, boolean isSuccess, AdEventTracker eventReport) {
        if (eventReport != null) {
            // Success is stored as ec 1 and failure as ec 2 on end event 810, alongside the loss
            // code in cf.
            int ret = isSuccess ? 1 : 2;

            String showFullLog = "lossTrackingEnd" + " code:" + ret + eventReport.logSuffix;
            if (SdkLogger.isEnabled()) {
                Log.d("CTEvent", eventReport.adType + " " + showFullLog);
            }
            EventReport event = eventReport.createEvent(810);
            event.setCf(lossCode);
            if (ret > 0) {
                event.setEc(ret);
            }
            AdEventTracker.saveEvent(event, eventReport.adType);
        }
    }

    public static void reportClickTrackingEnd(boolean isSuccess, AdEventTracker eventReport) {
        if (eventReport != null) {
            // Success is stored as ec 1 and failure as ec 2 on end event 530.
            int ret = isSuccess ? 1 : 2;

            String showFullLog = "clickTrackingEnd" + " code:" + ret + eventReport.logSuffix;
            if (SdkLogger.isEnabled()) {
                Log.d("CTEvent", eventReport.adType + " " + showFullLog);
            }
            EventReport event = eventReport.createEvent(530);
            if (ret >= 0) {
                event.setEc(ret);
            }
            AdEventTracker.saveEvent(event, eventReport.adType);
        }
    }
}
