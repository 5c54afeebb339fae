/*
 * Builds the app part of each request body from the context held by AppInfo. With no context all
 * three fields stay null. If the package lookup throws, ver becomes "" and name stays null.
 * Because the catch also covers loadLabel, a failure there resets a version that was already read
 * to "".
 */
package io.carty.bidad.sdk.internal.network.api.bean;

import android.content.Context;
import android.content.pm.PackageInfo;

import io.carty.bidad.sdk.AppInfo;

import java.io.Serializable;

/**
 * The host app: package, version and label.
 */
public class CTAppInfo implements Serializable {
    private String bundle;
    private String ver;
    private String name;

    public static CTAppInfo newAppInfo() {
        CTAppInfo appInfo = new CTAppInfo();
        Context context = AppInfo.getInstance().getContext();
        if (context != null) {
            appInfo.bundle = context.getPackageName();
            try {
                // Flags 0 asks for no extra package data; only versionName is read from the
                // result.
                PackageInfo info = context.getPackageManager().getPackageInfo(appInfo.bundle, 0);
                appInfo.ver = info.versionName;
                appInfo.name = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
            } catch (Exception e) {
                appInfo.ver = "";
            }
        }
        return appInfo;
    }
}
