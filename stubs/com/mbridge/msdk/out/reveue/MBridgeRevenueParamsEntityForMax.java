/*
 * Keeps the attribution platform and device id from construction, and each setter overwrites its
 * two fields.
 */
package com.mbridge.msdk.out.reveue;

/**
 * Stand-in for MBridge's revenue entity for a MAX ad: it holds what it is given.
 */
public class MBridgeRevenueParamsEntityForMax {
    public final String attributionPlatform;
    public final String deviceId;
    public String maxAdInfo;
    public String waterfallInfo;
    public String revenuePrecision;
    public double revenue;

    public MBridgeRevenueParamsEntityForMax(String attributionPlatform, String deviceId) {
        this.attributionPlatform = attributionPlatform;
        this.deviceId = deviceId;
    }

    public void setMaxAdInfo(String maxAdInfo, String waterfallInfo) {
        this.maxAdInfo = maxAdInfo;
        this.waterfallInfo = waterfallInfo;
    }

    public void setMaxRevenueInfo(String revenuePrecision, double revenue) {
        this.revenuePrecision = revenuePrecision;
        this.revenue = revenue;
    }
}
