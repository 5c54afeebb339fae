/*
 * Tracking event carrying viewable play time in milliseconds and the percent viewable.
 * @SerializedName fixes their JSON names, and @Expose keeps them in the output even under Gson's
 * expose-only filtering.
 */
package io.carty.bidad.sdk;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class ViewabilityEventParams extends BaseTrackingEvent {

    @SerializedName("playtime_ms")
    @Expose
    private final int viewablePlaytimeMS;

    @SerializedName("percent_viewable")
    @Expose
    private final int percentViewable;

    public ViewabilityEventParams(int viewablePlaytimeMS, int percentViewable, String url) {
        super(url, false);
        this.viewablePlaytimeMS = viewablePlaytimeMS;
        this.percentViewable = percentViewable;
    }

}
