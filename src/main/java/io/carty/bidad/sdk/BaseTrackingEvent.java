/*
 * Holds one tracking URL and whether it may fire more than once; both are fixed at construction.
 */
package io.carty.bidad.sdk;

import java.io.Serializable;

/**
 * One VAST tracking URL; repeatable ones may be sent again.
 */
public class BaseTrackingEvent implements Serializable {
    private final String url;
    public final boolean repeatable;

    public BaseTrackingEvent(String url, boolean repeatable) {
        this.url = url;
        this.repeatable = repeatable;
    }

    public String getUrl() {
        return url;
    }
}
