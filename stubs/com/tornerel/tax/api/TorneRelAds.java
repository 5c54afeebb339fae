package com.tornerel.tax.api;

import android.content.Context;

/**
 * Stand-in for the TorneRel ad SDK's entry point: its version, and a start that keeps the
 * application context.
 */
public final class TorneRelAds {
    private static Context context;

    private TorneRelAds() {
    }

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static boolean isInitialized() {
        return context != null;
    }

    public static String getSdkVersion() {
        return "stand-in";
    }
}
