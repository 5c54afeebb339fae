/*
 * Each constant's label is its declared name with the case unchanged, so startLoad yields
 * "startLoad" and BidWin yields "BidWin".
 */
package com.yg.ad.core;

/**
 * The stages of an ad that the providers and adapters log; label is the word in the event name.
 */
public enum AdEventType {
    startLoad,
    LoadedSuccess,
    LoadedFail,
    Clicked,
    DisplayFailed,
    Impression,
    Rewarded,
    BidWin,
    BidLoss;

    public final String label = name();
}
