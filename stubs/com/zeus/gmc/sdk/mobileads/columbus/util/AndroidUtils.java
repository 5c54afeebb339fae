package com.zeus.gmc.sdk.mobileads.columbus.util;

import android.content.Context;

/** Stand-in for the Columbus (Xiaomi ad) SDK's device helpers: the region is the locale's country. */
public class AndroidUtils {
    public static String getRegion(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).getCountry();
    }
}
