/*
 * Placement ad config parsed from the bid response, read through getters only. Every field is an
 * int that reads 0 when the response leaves it out. For example, dsp_ad_type 10 selects the native
 * layout, while 0 from an absent key falls to markup rendering.
 */
package io.carty.bidad.sdk.internal.network.api.bean;

import java.io.Serializable;

/**
 * A placement's ad config from the bid response: creative type and size, banner refresh, splash
 * skip/auto-close/duration and click-area settings.
 */
public class CTAdConfInfo implements Serializable {
    /** 10 renders a native layout; anything else renders the markup. */
    private int dsp_ad_type;
    private int rendering_type;
    /**
     * Creative width and height; both are 0 when absent, so any ratio taken from them must check
     * for zero.
     */
    private int w;
    private int h;
    /**
     * An int flag, not a boolean; compare it with a value rather than treating it as true or
     * false.
     */
    private int is_refresh;
    /** Seconds between banner refreshes. */
    private int refresh_interval;
    private int cka_scl;
    private int cka_pb;
    private int skp;
    private int atc;
    private int sdu;
    private int glc;

    public int getDsp_ad_type() {
        return dsp_ad_type;
    }

    public int getRendering_type() {
        return rendering_type;
    }

    public int getW() {
        return w;
    }

    public int getH() {
        return h;
    }

    public int getIs_refresh() {
        return is_refresh;
    }

    public int getRefresh_interval() {
        return refresh_interval;
    }

    public int getCka_scl() {
        return cka_scl;
    }

    public int getCka_pb() {
        return cka_pb;
    }

    public int getSkp() {
        return skp;
    }

    public int getAtc() {
        return atc;
    }

    public int getSdu() {
        return sdu;
    }

    public int getGlc() {
        return glc;
    }
}
