/*
 * Records, as plain strings in the order they arrive, the calls SdkManager makes on whichever ad,
 * pay and statistics modules it holds. install puts one instance into all three of SdkManager's
 * static module maps, so a test calls it before driving SdkManager and then reads calls. Only
 * callbacks that a test can check add an entry. The rest have empty bodies, so calls never shows
 * them.
 */
package com.yg.run;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.yg.configs.PayConfig;
import com.yg.configs.StatisticsConfig;
import com.yg.sdk.IPay;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import modules.AdInitParams;
import modules.AdLifecycle;
import modules.PayInitParams;
import modules.StatisticsModule;
import sdk.manager.SdkManager;

/**
 * A module that records the calls SdkManager hands it, installed as ad, pay and statistics
 * module, for tests of what SdkManager does once modules are loaded.
 */
public class RecordingModule implements AdLifecycle, IPay, StatisticsModule {
    /**
     * record appends to this in call order and nothing here clears it, so one installed instance
     * collects everything SdkManager does after install.
     */
    public final List<String> calls = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public static RecordingModule install() {
        // Uses AppProbe.staticField to reach SdkManager's static maps and casts each one to a Map
        // keyed by String. That cast is why the method suppresses unchecked warnings.
        RecordingModule module = new RecordingModule();
        // It takes the ad module's place, so the loaded one doesn't act on the calls too.
        ((Map<String, Object>) AppProbe.staticField(SdkManager.class, "adModules")).clear();
        // The same instance goes under one key in all three maps. A second install replaces the
        // earlier recorder rather than adding another one. Pay and statistics modules that were
        // already loaded stay beside it and still get their calls.
        for (String field : new String[]{"adModules", "payModules", "statisticsModules"}) {
            ((Map<String, Object>) AppProbe.staticField(SdkManager.class, field)).put("recorder", module);
        }
        return module;
    }

    private void record(String call) {
        calls.add(call);
    }

    /**
     * The three init overloads differ only by parameter type. Each records its role, so ad.init
     * and pay.init show which interface SdkManager reached it through.
     */
    @Override public void init(Context c, AdInitParams p) { record("ad.init"); }
    @Override public void init(Context c, PayInitParams p) { record("pay.init"); }
    @Override public void init(Context c) { record("stats.init"); }
    /**
     * The config setters and the lifecycle hooks with empty bodies record nothing, so a test
     * cannot tell whether they were called.
     */
    @Override public void setConfig(PayConfig c) { }
    @Override public void setConfig(StatisticsConfig c) { }
    @Override public void purchaseIntentReq(String id) { record("purchase " + id); }
    @Override public void queryAllProductDetail() { record("queryAllProductDetail"); }
    @Override public void onActivityResult(int a, int b, Intent d) { }
    @Override public void handleIntent(Intent i) { }
    @Override public void logEvent(String e) { }
    @Override public void logCustomEvent(String e, Map p) { }
    /**
     * The map's toString becomes part of the entry, so a test matching this string depends on the
     * map's own entry order.
     */
    @Override public void trackEvent(String e, Map p) { record("trackEvent " + e + " " + p); }
    @Override public void trackAdEvent(String e) { record("trackAdEvent " + e); }
    @Override public void trackEventWithMap(String e, Map p) { record("trackEventWithMap " + e); }
    @Override public void onNewIntent(Intent i) { record("onNewIntent"); }
    @Override public void doApplication(Context c) { }
    @Override public void doAttachBaseContext(Context c) { }
    @Override public void doOnConfigurationChanged(Configuration c) { }
    @Override public void doOnLowMemory() { }
    @Override public void doOnTerminate() { }
    @Override public void doOnTrimMemory() { }
    @Override public void doPause() { record("doPause"); }
    @Override public void doRestart() { record("doRestart"); }
    @Override public void doResume() { record("doResume"); }
    @Override public void doStart() { record("doStart"); }
    @Override public void doStop() { record("doStop"); }
    @Override public void doDestroy() { record("doDestroy"); }
    @Override public void onAdLoaded(String t) { record("onAdLoaded " + t); }
    @Override public void onAdClosed(String t) { record("onAdClosed " + t); }
    @Override public void showInterstitial() { record("showInterstitial"); }
    @Override public void showVideo() { record("showVideo"); }
    @Override public void gameExit() { record("gameExit"); }
    @Override public void gotoYSIntent() { record("gotoYSIntent"); }
    @Override public void gotoMiniGameIntent() { record("gotoMiniGameIntent"); }
}
