package com.applovin.mediation;

/**
 * Stand-in for the AppLovin MAX SDK's ad info: the getters the revenue reporters and the ad module
 * read. The stand-in's loaded ads are MaxStandIn.LoadedAd.
 */
public interface MaxAd {
    String getNetworkName();

    String getAdUnitId();

    String getNetworkPlacement();

    String getPlacement();

    String getCreativeId();

    double getRevenue();

    String getRevenuePrecision();

    /**
     * Declared as Object in this stub, where MAX returns MaxAdWaterfallInfo.
     */
    Object getWaterfall();

    MaxAdFormat getFormat();
}
