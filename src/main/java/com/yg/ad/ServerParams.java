/*
 * Mutable record of one placement's server-side settings. toString joins the fields for logging
 * but leaves out isFallback.
 */
package com.yg.ad;

public class ServerParams {
    public String placementId; // "AED201233", // ad key
    /**
     * Starts at 99999 until a real value is assigned, so an unset placement ranks highest in any
     * comparison by eCPM.
     */
    public double ecpm = 99999; // "2.65" // ad eCPM额.
    public String key; // 缓存key
    public double ecpmRange = 0.95;
    public int level = 0; // 权重默认0
    public boolean isNative = false;
    public boolean isFallback = false;

    @Override
    public String toString() {
        return "#placementId=" + placementId
                + " #ecpm="+this.ecpm
                + " #key="+this.key
                + " #level="+this.level
                + " #ecpmRange="+this.ecpmRange
                + "#isNative="+this.isNative
                ;
    }
}
