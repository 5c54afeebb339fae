package com.applovin.mediation;

/**
 * Stand-in for the AppLovin MAX SDK's revenue listener: called when an ad is displayed.
 */
public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
