package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the AppLovin MAX SDK's entry point (no ad network here). One SDK per process: it
 * keeps its settings, the user id, the mediation provider and the application context it is given,
 * and initializeSdk answers initialized later on the main looper. The price an ad unit's network
 * bids comes from setBid (0 unless set), so a run or a test can choose which ad wins the app's own
 * auction.
 */
public class AppLovinSdk {
    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private static AppLovinSdk instance;
    private static final Map<String, Double> bids = new HashMap<>();

    private final AppLovinSdkSettings settings;
    private final AppLovinSdkConfiguration configuration = new AppLovinSdkConfiguration();
    private boolean initialized;
    public String userIdentifier;
    public String mediationProvider;
    private Context applicationContext;

    private AppLovinSdk(AppLovinSdkSettings settings) {
        this.settings = settings;
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        return getInstance(null, context);
    }

    public static synchronized AppLovinSdk getInstance(AppLovinSdkSettings settings, Context context) {
        if (instance == null) {
            instance = new AppLovinSdk(settings != null ? settings : new AppLovinSdkSettings());
        }
        if (context != null) {
            instance.applicationContext = context.getApplicationContext();
        }
        return instance;
    }

    /** The revenue (USD per impression) that ads loaded for this unit id carry. */
    public static synchronized void setBid(String adUnitId, double revenue) {
        // Stub only: AppLovin's SDK has no setBid, and the price here comes from no network.
        bids.put(adUnitId, revenue);
    }

    public static synchronized double getBid(String adUnitId) {
        Double bid = bids.get(adUnitId);
        return bid == null ? 0 : bid;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }

    public void setMediationProvider(String mediationProvider) {
        this.mediationProvider = mediationProvider;
    }

    public void initializeSdk(SdkInitializationListener listener) {
        // Only sets the flag and answers; the real SDK first contacts AppLovin's servers, which
        // supply the configuration.
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = true;
            if (listener != null) {
                listener.onSdkInitialized(configuration);
            }
        });
    }

    public boolean isInitialized() {
        return initialized;
    }

    public AppLovinSdkConfiguration getConfiguration() {
        return configuration;
    }
}
