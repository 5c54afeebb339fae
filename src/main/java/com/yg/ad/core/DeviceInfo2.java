/*
 * Static getters that read device fields at call time, with no caching. Every getter that needs a
 * Context uses SdkManager.appContext, so that field must be set before they are called.
 */
package com.yg.ad.core;

import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;

import java.util.Locale;
import java.util.UUID;

import sdk.manager.SdkManager;

/**
 * Device and app fields of an impression report, read from SdkManager.appContext.
 */
public abstract class DeviceInfo2 {
    private static Context context() {
        return SdkManager.appContext;
    }

    public static String getPackageName() {
        return context().getPackageName();
    }

    public static String generateUuid() {
        // Returns a new random id on each call, not a stored one.
        return UUID.randomUUID().toString();
    }

    public static String getCountryCode() {
        // The country of the default locale, which is empty when the locale names none.
        return Locale.getDefault().getCountry();
    }

    public static String getDeviceId() {
        return Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 2 for a tablet-sized screen, else 1 (phone).
     */
    public static int getDeviceType() {
        // Example: a LARGE or XLARGE screen layout gives 2, and a SMALL or NORMAL one gives 1.
        int size = context().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? 2 : 1;
    }

    public static String buildDeviceInfoJson() {
        return SdkManager.buildUserInfo().toString();
    }

    public static String getAppVersion() {
        return SdkManager.getSdkConfig().version;
    }
}
