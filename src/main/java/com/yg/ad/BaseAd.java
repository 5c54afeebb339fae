/*
 * Static, so the whole process shares one value, which is 0 until assigned.
 */
package com.yg.ad;

/**
 * App-wide ad state: launchTime is the app's launch in millis, set by Bootstrapper.
 */
public abstract class BaseAd {
    public static long launchTime = 0L;
}
