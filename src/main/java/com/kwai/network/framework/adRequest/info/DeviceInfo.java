/*
 * Collects device facts into one shared instance, built on the first getInstance call. The Build
 * values and the http.agent property are read as the fields are initialized. create then adds the
 * app label, the ANDROID_ID and the default locale's country, the first two only when
 * ServiceManager returns a context.
 */
package com.kwai.network.framework.adRequest.info;

import android.content.Context;
import android.os.Build;

import com.kuaishou.commercial.utility.ioc.ServiceManager;

import java.util.Locale;

/** What the SDK reports about the device: read once from the system and the app's context. */
public class DeviceInfo {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built object to other
     * threads.
     */
    private static volatile DeviceInfo instance;

    public String deviceId = "";
    public String appName = "";
    public String osVersion = Build.VERSION.RELEASE;
    public String model = Build.MODEL;
    public String userAgent = System.getProperty("http.agent", "");
    /** 100 for wifi, 2 to 5 for 2G to 5G, 0 when unknown. */
    public int networkType;
    public String operator = "";
    public GeoInfo geoInfo = new GeoInfo();

    public static DeviceInfo getInstance() {
        if (instance == null) {
            synchronized (DeviceInfo.class) {
                if (instance == null) {
                    instance = create();
                }
            }
        }
        return instance;
    }

    /**
     * Returns a new snapshot on every call; only getInstance caches one.
     */
    public static DeviceInfo create() {
        DeviceInfo info = new DeviceInfo();
        Context context = ServiceManager.getContext();
        // Without a context, appName and deviceId stay empty strings.
        if (context != null) {
            info.appName = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
            String androidId = android.provider.Settings.Secure.getString(context.getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);
            info.deviceId = androidId == null ? "" : androidId;
        }
        // Read from the default locale, so a locale without a country gives an empty code.
        info.geoInfo.countryCode = Locale.getDefault().getCountry();
        return info;
    }

    public static class GeoInfo {
        public String countryCode = "";
        public String address = "";
        public double latitude;
        public double longitude;
    }
}
