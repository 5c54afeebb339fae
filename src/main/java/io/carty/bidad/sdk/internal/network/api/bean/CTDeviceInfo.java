/*
 * Builds the device part of each request body at the moment newDeviceInfo is called. OS version,
 * maker, model and language come from Build and Locale and are always filled. Screen size and user
 * agent need AppInfo's context, so without it w and h stay 0 and ua stays null.
 */
package io.carty.bidad.sdk.internal.network.api.bean;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import io.carty.bidad.sdk.AppInfo;

import java.io.Serializable;
import java.util.Locale;

/**
 * The device: OS, model, screen, language and user agent.
 */
public class CTDeviceInfo implements Serializable {
    private int os = 1;
    private String osv;
    private String make;
    private String model;
    private int w;
    private int h;
    private String language;
    private String ua;

    public static CTDeviceInfo newDeviceInfo() {
        CTDeviceInfo deviceInfo = new CTDeviceInfo();
        deviceInfo.osv = Build.VERSION.RELEASE;
        deviceInfo.make = Build.MANUFACTURER;
        deviceInfo.model = Build.MODEL;
        deviceInfo.language = Locale.getDefault().getLanguage();
        Context context = AppInfo.getInstance().getContext();
        if (context != null) {
            // Pixels of the current display metrics, so a device turned to landscape reports w and
            // h swapped.
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            deviceInfo.w = metrics.widthPixels;
            deviceInfo.h = metrics.heightPixels;
            deviceInfo.ua = AppInfo.getInstance().getUserAgent();
        }
        return deviceInfo;
    }
}
