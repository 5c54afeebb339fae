/*
 * Each result is reported through one of two methods, doFail with a message or doComplete, and
 * both name the ad type.
 */
package com.yg.api;

/** The game's callback for an ad's result; the type names the ad, e.g. "Video". */
public interface AdCallback {
    void doFail(String type, String message);

    void doComplete(String type);
}
