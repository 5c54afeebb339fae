/*
 * Process-wide static consent fields, which start out null or false, plus two readers.
 * readConsentDigit takes one decimal digit from a fixed index of a character array.
 * getPreferenceString reads a string from the app's default shared preferences file, falling back
 * to a given default.
 */
package io.carty.bidad.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

public abstract class TcfConsentUtils {

    public static String consentString = null;
    public static String vendorConsents = null;
    public static String vendorLegitimateInterests = null;
    public static String publisherCc = null;
    public static ArrayList vendorConsentList = null;
    public static Integer cmpId = null;
    public static Integer tcfVersion = null;
    public static String cmpVersion = null;
    public static boolean serviceSpecific;
    public static String publisherCountry = null;
    public static boolean publisherRestrictions = false;
    public static boolean purposeConsents = false;
    public static boolean purposeLegitimateInterests = false;
    public static boolean useNonStandardStacks = false;
    public static boolean gdprApplies = false;

    public static int readConsentDigit(char[] consent, String logTag) {
        try {

            // An array of length 1452 or less has no index 1452, so the method logs and returns 0.
            // Length 1453 is the shortest array that is actually read.
            if (1452 >= consent.length) {
                String error = logTag + " over length";
                if (SdkLogger.isEnabled()) {
                    Log.i("IABTCF", error);
                }
                return 0;
            } else {
                String consentDigit = String.valueOf(consent[1452]);
                // A non-digit character throws NumberFormatException and a null array throws on
                // its length. Both are swallowed and give 0, so a result of 0 can also mean the
                // value was unreadable.
                int result = Integer.parseInt(consentDigit);
                String message = logTag + ":" + result;
                if (SdkLogger.isEnabled()) {
                    Log.i("IABTCF", message);
                }
                return result;
            }
        } catch (Throwable ignored) {
        }

        return 0;
    }

    public static String getPreferenceString(String key, String defaultValue) {
        // A null or empty key returns the default without touching preferences.
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }

        AppInfo appInfo = AppInfo.getInstance();
        Context context = appInfo.getContext();
        // The package name plus _preferences is the file Android's default shared preferences use,
        // so values written there by other parts of the app are visible here.
        String preferenceName = context.getPackageName() + "_preferences";
        SharedPreferences prefs
                = context.getSharedPreferences(
                preferenceName,
                android.content.Context.MODE_PRIVATE
        );

        return prefs.getString(key, defaultValue);
    }

}
