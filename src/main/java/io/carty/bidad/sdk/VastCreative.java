/*
 * Holds a companion end card: its resource URL, its click-through, and the impression and click
 * trackers collected for it.
 */
package io.carty.bidad.sdk;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A VAST companion ad (the end card): its resource URL, click-through and trackers.
 */
public final class VastCreative implements Serializable {
    private final String url;
    public final String clickThrough;
    /**
     * Both tracker lists start empty and are filled by callers through the getters.
     */
    private final ArrayList<BaseTrackingEvent> impressionTrackers = new ArrayList<>();
    private final ArrayList<BaseTrackingEvent> clickTrackers = new ArrayList<>();

    public VastCreative(String url, String clickThrough) {
        this.url = url;
        this.clickThrough = clickThrough;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns the live list rather than a copy, so callers add trackers here directly.
     */
    public ArrayList<BaseTrackingEvent> getImpressionTrackers() {
        return impressionTrackers;
    }

    public ArrayList<BaseTrackingEvent> getClickTrackers() {
        return clickTrackers;
    }
}
