/*
 * Static device and environment helpers for reporting: number formatting, classification of the
 * active connection, language and locale, the MIUI version, app version lookup, the user agent and
 * vibration. System properties are read through getSystemProperty, which passes an empty default
 * to MainThreadExecutor.get, so a missing property comes back as "". getMiuiVersion keeps its
 * result in a static field and reuses it on later calls. A failed network lookup is reported
 * through SdkManager.trackAdEvent and falls back to -1.
 */
package com.yg.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.text.DecimalFormat;
import java.util.Locale;

import sdk.manager.SdkManager;

public abstract class AdRevenueSender {

    /** 格式化数字，去掉科学计数法 */
    public static String formatNumber(double value) {
        // The pattern uses no grouping and no exponent and drops trailing zeros, so 1.5E-4 gives
        // "0.00015" and 2.0 gives "2". The separator follows the default locale, so it can be a
        // comma.
        DecimalFormat df = new DecimalFormat("#.##########");// 小数点后最多10位
        return df.format(value);
    }

    /** 获取当前网络类型 */
    public static int getNetworkType(Context context) {
        // The result is a TelephonyManager network constant for a listed mobile subtype; Wi-Fi, no
        // connection, an unlisted subtype and any exception all give -1, and callers cannot tell
        // these apart.
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        return -1;
                    } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        if (telephonyManager != null) {
                            // The cases act as an allowlist: a subtype not named here falls out of
                            // the switch and ends at the final return of -1.
                            switch (telephonyManager.getNetworkType()) {
                                case TelephonyManager.NETWORK_TYPE_1xRTT:
                                    return TelephonyManager.NETWORK_TYPE_1xRTT;
                                case TelephonyManager.NETWORK_TYPE_CDMA:
                                    return TelephonyManager.NETWORK_TYPE_CDMA;
                                case TelephonyManager.NETWORK_TYPE_EDGE:
                                    return TelephonyManager.NETWORK_TYPE_EDGE;
                                case TelephonyManager.NETWORK_TYPE_EHRPD:
                                    return TelephonyManager.NETWORK_TYPE_EHRPD;
                                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                    return TelephonyManager.NETWORK_TYPE_EVDO_0;
                                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                    return TelephonyManager.NETWORK_TYPE_EVDO_A;
                                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                    return TelephonyManager.NETWORK_TYPE_EVDO_B;
                                case TelephonyManager.NETWORK_TYPE_GPRS:
                                    return TelephonyManager.NETWORK_TYPE_GPRS;
                                case TelephonyManager.NETWORK_TYPE_HSPA:
                                    return TelephonyManager.NETWORK_TYPE_HSPA;
                                case TelephonyManager.NETWORK_TYPE_HSDPA:
                                    return TelephonyManager.NETWORK_TYPE_HSDPA;
                                case TelephonyManager.NETWORK_TYPE_HSPAP:
                                    return TelephonyManager.NETWORK_TYPE_HSPAP;
                                case TelephonyManager.NETWORK_TYPE_HSUPA:
                                    return TelephonyManager.NETWORK_TYPE_HSUPA;
                                case TelephonyManager.NETWORK_TYPE_IDEN:
                                    return TelephonyManager.NETWORK_TYPE_IDEN;
                                case TelephonyManager.NETWORK_TYPE_LTE:
                                    return TelephonyManager.NETWORK_TYPE_LTE;
                                case TelephonyManager.NETWORK_TYPE_UMTS:
                                    return TelephonyManager.NETWORK_TYPE_UMTS;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // getMessage() may be null, and the concatenation then logs the text "null".
            SdkManager.trackAdEvent("小米获取网络类型异常-" + e.getMessage());
        }
        return -1;
    }

    public static String getLanguage2() {
        // An empty or missing property falls back to the default locale's language code, such as
        // "en".
        String language = getSystemProperty("persist.sys.language");
        return TextUtils.isEmpty(language) ? Locale.getDefault().getLanguage() : language;
    }

    public static String getLocaleString() {
        // Locale.toString joins language and country, for example "en_US".
        return Locale.getDefault() != null ? Locale.getDefault().toString() : "";
    }

    /**
     * An empty value means "not yet found", so the cache never holds an empty result.
     */
    private static String miuiVersion = ""; // MIUI版本

    public static String getMiuiVersion() {
        // A cached non-empty value returns at once; an empty one repeats the lookup, so a Xiaomi
        // device without the property reads it again on every call.
        if (!TextUtils.isEmpty(miuiVersion)) return miuiVersion;
        // The manufacturer test is case-sensitive, and other makers get "" without any property
        // read.
        if (Build.MANUFACTURER.equals("Xiaomi")) {
            try {
                miuiVersion = getSystemProperty("ro.miui.ui.version.name");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return miuiVersion;
    }

    private static final String[] REGION_PROPERTIES = {"ro.miui.region", "ro.product.locale.region", "persist.sys.country"};

    private static String getSystemProperty(String name) {
        return MainThreadExecutor.get(name, "");
    }

    public static String getUserAgent() {
        // The system property may be unset, in which case this returns null.
        return System.getProperty("http.agent");
    }

    public static int getVersionCode(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            // Any failure, including a package that is not installed, leaves packageInfo null and
            // gives -1 below.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            packageInfo = null;
        }
        if (packageInfo == null) {
            return -1;
        } else {
            // 整数代码，表示存在该应用但已被禁用。
            return packageInfo.applicationInfo.enabled ? packageInfo.versionCode : -2;
        }
    }

    public static void vibrate2(Context context, int milliseconds) {
        Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
        // The int is widened to the long duration; the service is used without a null check.
        vibrator.vibrate(milliseconds);
    }
}
