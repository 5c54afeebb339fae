/*
 * Event kinds of the older API. NativeBridge joins each one with an AdType and an AdExtras into a
 * single line of event text.
 */
package com.yg.configs;

/** Ad events of the older ad-event API. */
public enum AdEvent {
    AD_ID_REQUEST, AD_ID_REQUEST_FAIL, AD_ID_REQUEST_SUCCESS, CLICK, REQUEST, REQUEST_FAIL, REQUEST_SUCCESS,
    REWARD_FAIL, REWARD_SUCCESS, SHOW_FAIL, SHOW_SUCCESS
}
