/*
 * Pairs a tracking URL with the share of playback at which it should fire.
 */
package io.carty.bidad.sdk;

/**
 * A progress tracking URL for a fraction of the video (0.25, 0.5, 0.75).
 */
public class QuartileTrackingUrl extends BaseTrackingEvent {
    /**
     * Stored as a fraction of the full duration, not a percentage: for example 0.5 for the
     * midpoint.
     */
    public final float fraction;

    public QuartileTrackingUrl(float fraction, String url) {
        super(url, false);
        this.fraction = fraction;
    }
}
