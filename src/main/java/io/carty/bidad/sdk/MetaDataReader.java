/*
 * Reads SDK settings from the host app's manifest meta-data through the package manager. The
 * boolean and string getters share one lookup, which yields null whenever no context is known yet
 * or the lookup fails. A missing key then reads as false or null.
 */
package io.carty.bidad.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the SDK's settings from the app's manifest meta-data (for example the "CartySDKTestMode"
 * switch and the "CartySdkBaseUrl" endpoint).
 */
public final class MetaDataReader {
    /**
     * Returns false when the meta-data is unavailable or the key is absent; a key that holds a
     * non-boolean value also reads as false.
     */
    public static boolean getBoolean(String name) {
        Bundle metaData = metaData();
        return metaData != null && metaData.getBoolean(name, false);
    }

    public static String getString(String name) {
        Bundle metaData = metaData();
        return metaData == null ? null : metaData.getString(name);
    }

    /**
     * The Bundle is fetched again on every call and is never cached, so each getter pays one
     * package-manager lookup.
     */
    private static Bundle metaData() {
        Context context = AppInfo.getInstance().getContext();
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }
}
