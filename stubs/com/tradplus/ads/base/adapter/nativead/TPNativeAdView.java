package com.tradplus.ads.base.adapter.nativead;

/**
 * Stand-in for the TradPlus SDK's native ad view holder (a type only here).
 */
public class TPNativeAdView {
}
