package com.tradplus.ads.base.common;

/**
 * Stand-in for the TradPlus SDK's instream video player, which the app hands to the host
 * (a type only here).
 */
public interface TPVideoAdPlayer {
}
