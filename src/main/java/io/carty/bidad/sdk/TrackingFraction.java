/*
 * Holds a VAST quartile tracker and exposes its fraction through a getter.
 */
package io.carty.bidad.sdk;

/**
 * A quartile tracker of the parsed VAST (firstQuartile 0.25, midpoint 0.5, thirdQuartile 0.75).
 */
public final class TrackingFraction extends QuartileTrackingUrl {
    public TrackingFraction(float fraction, String url) {
        super(fraction, url);
    }

    /**
     * Returns the inherited fraction unchanged, for example 0.75 for thirdQuartile.
     */
    public float getTrackingFraction() {
        return fraction;
    }
}
