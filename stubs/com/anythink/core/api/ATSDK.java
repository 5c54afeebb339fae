package com.anythink.core.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the TopOn (AnyThink) SDK's entry point (no ad network here). init records the app id
 * it was given and how often it ran. The price a placement's ads carry comes from setEcpm (0 unless
 * set), so a run or a test can choose it, as AppLovinSdk.setBid does for MAX.
 */
public class ATSDK {
    private static final Map<String, Double> ecpms = new HashMap<>();
    public static String appId;
    public static int initCount;

    /**
     * Only records appId and counts calls; context and appKey go unused and no SDK starts.
     */
    public static synchronized void init(Context context, String appId, String appKey) {
        ATSDK.appId = appId;
        initCount++;
    }

    public static String getSDKVersionName() {
        return "stand-in-1.0";
    }

    /** The ecpm that ads loaded for this placement carry. */
    public static synchronized void setEcpm(String placementId, double ecpm) {
        ecpms.put(placementId, ecpm);
    }

    public static synchronized double getEcpm(String placementId) {
        Double ecpm = ecpms.get(placementId);
        return ecpm == null ? 0 : ecpm;
    }
}
