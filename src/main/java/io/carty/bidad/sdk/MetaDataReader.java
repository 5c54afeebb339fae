package io.carty.bidad.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads a boolean switch from the app's manifest meta-data (for example "CartySDKTestMode").
 */
public final class MetaDataReader {
    public static boolean getBoolean(String name) {
        Context context = AppInfo.getInstance().getContext();
        if (context == null) {
            return false;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData != null && metaData.getBoolean(name, false);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return false;
        }
    }
}
