package com.tenjin.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the Tenjin attribution SDK (no Tenjin server here). One instance per API key; it
 * keeps an installation id, records what the app hands it in the calls list, and answers the
 * attribution request with an empty map, since no attribution is known on this machine.
 */
public class TenjinSDK {
    public enum AppStoreType { googleplay }

    private static final HashMap<String, TenjinSDK> instances = new HashMap<>();
    public final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    private final Context context;

    private TenjinSDK(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized TenjinSDK getInstance(Context context, String apiKey) {
        if (apiKey == null || apiKey.isEmpty()) {
            return null;
        }
        TenjinSDK sdk = instances.get(apiKey);
        if (sdk == null) {
            sdk = new TenjinSDK(context);
            instances.put(apiKey, sdk);
        }
        return sdk;
    }

    public void setAppStore(AppStoreType type) {
        calls.add("setAppStore " + type);
    }

    public String getAnalyticsInstallationId() {
        SharedPreferences prefs = context.getSharedPreferences("tenjin_stub", Context.MODE_PRIVATE);
        String id = prefs.getString("installation_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("installation_id", id).apply();
        }
        return id;
    }

    public void optIn() {
        calls.add("optIn");
    }

    public void setCacheEventSetting(Boolean cache) {
        calls.add("setCacheEventSetting " + cache);
    }

    public void setCustomerUserId(String id) {
        calls.add("setCustomerUserId " + id);
    }

    public void connect() {
        calls.add("connect");
    }

    /**
     * Answers later on the main thread, as the real request does after its network round trip.
     */
    public void getAttributionInfo(AttributionInfoCallback callback) {
        calls.add("getAttributionInfo");
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(new HashMap()));
    }

    /**
     * Only the ad unit id is recorded here, while Tenjin reports the impression's revenue data.
     */
    public void eventAdImpressionAppLovin(MaxAd ad) {
        calls.add("eventAdImpressionAppLovin " + ad.getAdUnitId());
    }

    public void eventAdImpressionAdMob(JSONObject json) {
        calls.add("eventAdImpressionAdMob " + json);
    }

    public void eventAdImpressionTopOn(Object adInfo) {
        calls.add("eventAdImpressionTopOn " + adInfo);
    }

    public void eventAdImpression(String source, JSONObject json) {
        calls.add("eventAdImpression " + source + " " + json);
    }

    /**
     * The purchaseData and signature are dropped here, while Tenjin sends them with the
     * transaction for receipt validation.
     */
    public void transaction(String productId, String currency, int quantity, double unitPrice, String purchaseData, String signature) {
        calls.add("transaction " + productId + " " + currency + " " + quantity + " " + unitPrice);
    }
}
