package io.carty.bidad.sdk.internal.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Base64;

import io.carty.bidad.sdk.AppInfo;

/**
 * Stand-in for the Carty SDK's native library libCartySdkNative.so, which only hands AESUtil the
 * AES key of the request and response bodies. The library is not to be had, so the key comes from
 * a setting: the Base64 manifest meta-data "CartySdkAesKey" (16, 24 or 32 bytes). Without it no
 * key exists and encryption fails, as it does when the library is missing.
 */
public final class CartySdkNative {
    public static final String KEY_META_DATA = "CartySdkAesKey";

    public static byte[] getAesKey() {
        Context context = AppInfo.getInstance().getContext();
        if (context == null) {
            throw new IllegalStateException("Carty SDK not initialized");
        }
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            String key = metaData == null ? null : metaData.getString(KEY_META_DATA);
            if (key == null) {
                throw new IllegalStateException("no " + KEY_META_DATA + " meta-data");
            }
            return Base64.decode(key, Base64.DEFAULT);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
