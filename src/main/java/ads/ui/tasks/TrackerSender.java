/*
 * Background GET requests for ad trackers. Error trackers are sent once per collection entry.
 * Impression trackers come from the bid's billing URL and its extension impression list, kept in
 * an insertion-ordered set so duplicates go out once. Every URL passes through fill, then send,
 * which uses a shared thread pool and only logs failures.
 */
package ads.ui.tasks;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.tp.adx.sdk.bean.TPPayloadInfo;
import com.tp.adx.sdk.event.InnerSendEventMessage;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends an ad's tracking URLs (GET, in the background), filling the VAST macros [ERRORCODE] and
 * [ASSETURI].
 */
public final class TrackerSender {
    /**
     * A cached pool starts threads as needed and reuses idle ones, so a burst of trackers runs at
     * once with no queue limit.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void sendErrorTrackers(Collection<String> urls, String errorCode, String mediaUrl) {
        for (String url : urls) {
            send(fill(url, errorCode, mediaUrl));
        }
    }

    /** The bid's billing URL and impression URLs, each once. Both callers send the show-end event themselves, just before. */
    public static void sendImpressionTrackers(TPPayloadInfo.SeatBid.Bid bid, InnerSendEventMessage events, String mediaUrl) {
        LinkedHashSet<String> urls = new LinkedHashSet<>();
        if (bid != null && !TextUtils.isEmpty(bid.getBurl())) {
            urls.add(bid.getBurl());
        }
        if (bid != null && bid.getExt() != null && bid.getExt().getImpurl() != null) {
            urls.addAll(bid.getExt().getImpurl());
        }
        for (String url : urls) {
            send(fill(url, "", mediaUrl));
        }
    }

    static String fill(String url, String errorCode, String mediaUrl) {
        // Null arguments become empty strings. The media URL is percent-encoded for use inside a
        // query, so "a b" becomes "a%20b".
        return url.replace("[ERRORCODE]", errorCode == null ? "" : errorCode)
                .replace("[ASSETURI]", mediaUrl == null ? "" : Uri.encode(mediaUrl));
    }

    static void send(final String url) {
        // Empty results are skipped before any thread is used.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        EXECUTOR.execute(() -> {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(20000);
                connection.setReadTimeout(20000);
                // This call sends the request. The status is not checked, so a 404 is not logged.
                connection.getResponseCode();
            } catch (Exception e) {
                // Any failure, including a malformed URL, is only logged and is not retried.
                Log.d("InnerSDK", "tracker failed: " + url);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
    }
}
