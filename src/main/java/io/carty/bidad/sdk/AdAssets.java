/*
 * Holds everything parsed from one VAST document for later playback and tracking. The tracker
 * lists and the companion set are final and created empty, so the parser fills them in place and
 * they are never null. The getters hand out the live collections, not copies, so changes through
 * them change this object. Start trackers carry a time offset and progress trackers a fraction of
 * playback, unlike the plain URL lists of the other events.
 */
package io.carty.bidad.sdk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * A parsed VAST ad: the media file, where it was downloaded, the click-through, the trackers of
 * each event, the companion end cards and the OM verification vendors. AdMarkupParser fills it.
 */
public final class AdAssets implements Serializable {
    /** Playback position in ms, for the [CONTENTPLAYHEAD] macro. */
    public int playhead;
    public int currentProgress;
    public String vastXml;
    public String mediaUrl;
    public String videoPath;
    public String clickThrough;
    public final ArrayList<BaseTrackingEvent> errorTrackers = new ArrayList<>();
    public final ArrayList<BaseTrackingEvent> impressionTrackers = new ArrayList<>();
    public final ArrayList<BaseTrackingEvent> clickTrackers = new ArrayList<>();
    public final ArrayList<BaseTrackingEvent> pauseTrackers = new ArrayList<>();
    public final ArrayList<BaseTrackingEvent> resumeTrackers = new ArrayList<>();
    public final ArrayList<BaseTrackingEvent> skipTrackers = new ArrayList<>();
    public final ArrayList<BaseTrackingEvent> completeTrackers = new ArrayList<>();
    /**
     * The parser gives each VAST start URL an offset of 0.
     */
    public final ArrayList<TrackingTimestamp> startTrackers = new ArrayList<>();
    /**
     * Each entry pairs a URL with a playback fraction: 0.25, 0.5 or 0.75 for the three quartile
     * events.
     */
    public final ArrayList<TrackingFraction> progressTrackers = new ArrayList<>();
    /**
     * A set, so companion creatives that VastCreative counts as equal are kept once.
     */
    public final HashSet<VastCreative> companionAds = new HashSet<>();
    public final ArrayList<ViewabilityVendor> vendors = new ArrayList<>();

    public String getVastXml() {
        return vastXml;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public ArrayList<BaseTrackingEvent> getErrorTrackers() {
        return errorTrackers;
    }

    public ArrayList<BaseTrackingEvent> getImpressionTrackers() {
        return impressionTrackers;
    }

    public ArrayList<BaseTrackingEvent> getClickTrackers() {
        return clickTrackers;
    }

    public ArrayList<BaseTrackingEvent> getPauseTrackers() {
        return pauseTrackers;
    }

    public ArrayList<BaseTrackingEvent> getResumeTrackers() {
        return resumeTrackers;
    }

    public ArrayList<BaseTrackingEvent> getSkipTrackers() {
        return skipTrackers;
    }

    public ArrayList<BaseTrackingEvent> getCompleteTrackers() {
        return completeTrackers;
    }

    public ArrayList<TrackingTimestamp> getStartTrackers() {
        return startTrackers;
    }

    public ArrayList<TrackingFraction> getProgressTrackers() {
        return progressTrackers;
    }

    public HashSet<VastCreative> getCompanionAds() {
        return companionAds;
    }

    /**
     * Exposes the vendors only as an Iterable, so callers of this getter see no add or remove
     * methods.
     */
    public Iterable<ViewabilityVendor> getVendors() {
        return vendors;
    }
}
