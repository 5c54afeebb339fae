/*
 * Fires VAST tracking URLs for playback events. Each method looks up the matching trackers on an
 * AdAssets object and sends every URL through NotificationSender, together with the current
 * playhead and media URL. The senders are static and return quietly on null assets;
 * sendProgressNotification maps a percentage to the start, complete or quartile trackers and
 * passes quartiles to a float overload. The lazily created singleton holds no state that these
 * methods use.
 */
package io.carty.bidad.sdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;

public final class VastTrackingNotifier {
    /**
     * Volatile so that double-checked locking in getInstance publishes a fully built instance.
     */
    public static volatile VastTrackingNotifier instance;

    /**
     * The unsynchronized null check skips locking once the instance exists; the second check
     * inside the lock stops two threads from both creating one.
     */
    public static VastTrackingNotifier getInstance() {
        if (instance == null) {
            synchronized (VastTrackingNotifier.class) {
                if (instance == null) {
                    instance = new VastTrackingNotifier();
                }
            }
        }
        return instance;
    }

    /**
     * Walks every non-null companion creative and sends each of its impression URLs; send order
     * across creatives follows HashSet iteration order, which is not defined.
     */
    public static void sendCompanionImpNotification(AdAssets assets) {
        if (assets == null) {
            return;
        }
        HashSet<VastCreative> creatives = assets.getCompanionAds();
        for (VastCreative creative : creatives) {
            if (creative == null) {
                continue;
            }
            ArrayList<BaseTrackingEvent> companionImp = creative.getImpressionTrackers();
            for (int i = 0; i < companionImp.size(); i++) {
                String message = "sendCompanionImpNotification companionImp i = " + i + " url = " + companionImp.get(i).getUrl();
                if (SdkLogger.isEnabled()) {
                    Log.i("VastTrackingUtils", message);
                }
                NotificationSender.sendVideoProgressNotification(companionImp.get(i).getUrl(), assets.playhead, assets.getMediaUrl());
            }
        }
    }

    /**
     * Sends every pause tracker URL in list order; an empty list sends nothing. The resume and
     * skip senders below work the same way on their own lists.
     */
    public static void sendPauseNotification(AdAssets assets) {
        if (assets == null) {
            return;
        }
        ArrayList<BaseTrackingEvent> start = assets.getPauseTrackers();
        for (int i = 0; i < start.size(); i++) {
            String message = "sendPauseNotification pause i = " + i + " url = " + start.get(i).getUrl();
            if (SdkLogger.isEnabled()) {
                Log.i("VastTrackingUtils", message);
            }
            NotificationSender.sendVideoProgressNotification(start.get(i).getUrl(), assets.playhead, assets.getMediaUrl());
        }
    }

    public static void sendResumeNotification(AdAssets assets) {
        if (assets == null) {
            return;
        }
        ArrayList<BaseTrackingEvent> start = assets.getResumeTrackers();
        for (int i = 0; i < start.size(); i++) {
            String message = "sendResumeNotification resume i = " + i + " url = " + start.get(i).getUrl();
            if (SdkLogger.isEnabled()) {
                Log.i("VastTrackingUtils", message);
            }
            NotificationSender.sendVideoProgressNotification(start.get(i).getUrl(), assets.playhead, assets.getMediaUrl());
        }
    }

    public static void sendSkipNotification(AdAssets assets) {
        if (assets == null) {
            return;
        }
        ArrayList<BaseTrackingEvent> start = assets.getSkipTrackers();
        for (int i = 0; i < start.size(); i++) {
            String message = "sendSkipNotification skip i = " + i + " url = " + start.get(i).getUrl();
            if (SdkLogger.isEnabled()) {
                Log.i("VastTrackingUtils", message);
            }
            NotificationSender.sendVideoProgressNotification(start.get(i).getUrl(), assets.playhead, assets.getMediaUrl());
        }
    }

    /**
     * Only 0, 25, 50, 75 and 100 send anything; any other value, or an empty tracker list for the
     * chosen case, just logs and returns.
     */
    public static void sendProgressNotification(int progress, AdAssets assets) {
        String progressMessage = "sendProgressNotification = " + progress;
        if (SdkLogger.isEnabled()) {
            Log.i("VastTrackingUtils", progressMessage);
        }
        if (assets == null) {
            return;
        }
        // 0 fires the start trackers, whose entries carry timestamps.
        if (progress == 0) {
            ArrayList<TrackingTimestamp> eventList = assets.getStartTrackers();
            if (eventList.size() <= 0) {
                return;
            }
            for (int i = 0; i < eventList.size(); i++) {
                String message = "sendProgressNotification start i = " + i + " url = " + eventList.get(i).getUrl();
                if (SdkLogger.isEnabled()) {
                    Log.i("VastTrackingUtils", message);
                }
                NotificationSender.sendVideoProgressNotification(eventList.get(i).getUrl(), assets.playhead, assets.getMediaUrl());
            }
        } else if (progress == 100) {
            // 100 fires the complete trackers, with no size guard since an empty list simply sends
            // nothing.
            ArrayList<BaseTrackingEvent> complete = assets.getCompleteTrackers();
            for (int i = 0; i < complete.size(); i++) {
                String message = "sendProgressNotification complete i = " + i + " url = " + complete.get(i).getUrl();
                if (SdkLogger.isEnabled()) {
                    Log.i("VastTrackingUtils", message);
                }
                NotificationSender.sendVideoProgressNotification(complete.get(i).getUrl(), assets.playhead, assets.getMediaUrl());
            }
        } else {
            ArrayList<TrackingFraction> progressTrackers = assets.getProgressTrackers();
            if (progressTrackers.size() <= 0) {
                return;
            }
            // Each quartile needs enough progress entries: 25 needs one, 50 two and 75 three. For
            // example, with two progress trackers, 75 returns without sending anything.
            if (progress == 25) {
                if (progressTrackers.size() > 0) {
                    sendProgressNotification(0.25f, progressTrackers, assets);
                    return;
                }
            } else if (progress == 50) {
                if (progressTrackers.size() > 1) {
                    sendProgressNotification(0.5f, progressTrackers, assets);
                    return;
                }
            } else if (progress == 75) {
                if (progressTrackers.size() > 2) {
                    sendProgressNotification(0.75f, progressTrackers, assets);
                    return;
                }
            } else {
                return;
            }
        }
    }

    /**
     * Sends every non-null tracker whose fraction equals progress exactly, so several trackers
     * with the same fraction all fire; 0.25f, 0.5f and 0.75f are exact in binary, so a fraction of
     * exactly 0.25 matches 0.25f.
     */
    public static void sendProgressNotification(float progress, ArrayList<TrackingFraction> progressTrackers, AdAssets assets) {
        int j;
        for (j = 0; j < progressTrackers.size(); j++) {
            TrackingFraction p = progressTrackers.get(j);
            if (p == null) {
                continue;
            }
            if (p.getTrackingFraction() == progress) {
                String message = "sendProgressNotification " + p.getTrackingFraction() + " = " + p.getUrl();
                if (SdkLogger.isEnabled()) {
                    Log.i("VastTrackingUtils", message);
                }
                NotificationSender.sendVideoProgressNotification(p.getUrl(), assets.playhead, assets.getMediaUrl());
            }
        }
    }

    /**
     * Same walk as sendCompanionImpNotification, but sends each companion creative's click tracker
     * URLs.
     */
    public static void sendCompanionClickNotification(AdAssets assets) {
        if (assets == null) {
            return;
        }
        HashSet<VastCreative> creatives = assets.getCompanionAds();
        for (VastCreative creative : creatives) {
            if (creative == null) {
                continue;
            }
            ArrayList<BaseTrackingEvent> companionClick = creative.getClickTrackers();
            for (int i = 0; i < companionClick.size(); i++) {
                String message = "sendCompanionClickNotification companionClick i = " + i + " url = " + companionClick.get(i).getUrl();
                if (SdkLogger.isEnabled()) {
                    Log.i("VastTrackingUtils", message);
                }
                NotificationSender.sendVideoProgressNotification(companionClick.get(i).getUrl(), assets.playhead, assets.getMediaUrl());
            }
        }
    }
}
