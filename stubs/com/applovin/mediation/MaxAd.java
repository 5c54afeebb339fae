package com.applovin.mediation;

/**
 * Stand-in for the AppLovin MAX SDK's ad info: the getters the revenue reporters read.
 */
public interface MaxAd {
    String getNetworkName();

    String getAdUnitId();

    String getNetworkPlacement();

    double getRevenue();

    MaxAdFormat getFormat();
}
