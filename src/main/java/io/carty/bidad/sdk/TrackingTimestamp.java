/*
 * Holds a tracker that fires once playback reaches a fixed position.
 */
package io.carty.bidad.sdk;

/**
 * A tracker sent at a point of playback in milliseconds (the VAST "start" event is at 0).
 */
public final class TrackingTimestamp extends BaseTrackingEvent {
    /**
     * Playback position in milliseconds at which the URL is due.
     */
    public final int timeMs;

    public TrackingTimestamp(int timeMs, String url) {
        super(url, false);
        this.timeMs = timeMs;
    }
}
