/*
 * Ordinals follow declaration order: NORMAL 0, REWARD 1, INTERSTITIAL 2.
 */
package com.kwai.network.sdk.api;

/** The kinds of ad a loader may serve. */
public enum AdType {
    NORMAL,
    REWARD,
    INTERSTITIAL
}
