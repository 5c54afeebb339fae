/*
 * Formats whose names, such as INTERSTITIAL, end up in NativeBridge's event text and close
 * notices.
 */
package com.yg.configs;

/** Ad formats of the older ad-event API. */
public enum AdType {
    BANNER, INTERSTITIAL, REWARD_VIDEO, SPLASH
}
