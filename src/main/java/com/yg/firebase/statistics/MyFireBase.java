/*
 * Sets up Firebase Analytics and Remote Config when the application starts, and forwards bundled
 * analytics events to Firebase. doApplication initializes Firebase, then starts an asynchronous
 * Remote Config fetch whose result replaces the shared NativeBridge.remoteConfig object.
 * eventWithNameAndValue with a map is the only event method that sends anything, and it needs
 * doApplication to have run first so that the analytics instance exists. The other lifecycle and
 * event hooks are left empty.
 */
package com.yg.firebase.statistics;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;
import com.yg.configs.AdEvent;
import com.yg.configs.AdExtras;
import com.yg.configs.AdType;
import com.yg.configs.LevelInfo;
import com.yg.configs.StatisticsConfig;
import com.yg.sdk.AdDelegate;
import com.yg.sdk.StatisticsSdk;
import com.yg.jni.NativeBridge;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class MyFireBase implements StatisticsSdk {
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Assigned only in doApplication, so it stays null until that call and the event logging below
     * depends on it.
     */
    public FirebaseAnalytics mFirebaseAnalytics;
    private Context _app = null;
    private boolean isActive = false;
    int initCount = 0;
    StatisticsConfig statisticsConfig = null;
    boolean isInit = false;
    @Override
    public void doApplication(Context app) {
        _app = app;
        FirebaseApp.initializeApp(app);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(_app);
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // Remote Config serves cached values when the last fetch was less than 300 seconds (five
        // minutes) ago, so restarts within that window do not hit the network.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(300L).build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        // Copy every fetched remote config value into the shared JSON object
        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(
                new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        // A failed fetch leaves NativeBridge.remoteConfig as it was, so earlier
                        // values stay visible to native code.
                        if (task.isSuccessful()) {
                            try {
                                // A new object is made on each success so that keys dropped from
                                // the remote template do not carry over from an earlier fetch.
                                NativeBridge.remoteConfig = new JSONObject();
                                Map<String,FirebaseRemoteConfigValue> remoteValues = mFirebaseRemoteConfig.getAll();
                                Iterator<String> iterator = remoteValues.keySet().iterator();
                                while(iterator.hasNext()){
                                    String key = iterator.next();
                                    // getString returns every value in string form, so numbers and
                                    // booleans reach the JSON as strings, for example a remote 5
                                    // becomes "5".
                                    NativeBridge.remoteConfig.put(key,mFirebaseRemoteConfig.getString(key));
                                }
                            }catch (Exception ex){
                                ex.printStackTrace();
                            }
                        }
                    }
                }
        );
    }
    @Override
    public void doAttachBaseContext(Context base) {
    }
    @Override
    public void doDestroy() {
    }
    @Override
    public void doNewIntent(Intent intent) {
    }
    @Override
    public void doPause() {
    }
    @Override
    public void doRestart() {
    }
    @Override
    public void doResume() {
    }

    @Override
    public void init(Context context, AdDelegate ad_delegate) {
        // Only the context is replaced here, and Firebase setup stays in doApplication.
        _app = context;
    }

    @Override
    public void doStart() {
    }
    @Override
    public void doOnTerminate() {

    }
    @Override
    public void doStop() {
    }
    @Override
    public void doOnConfigurationChanged(Configuration newConfig) {
    }
    @Override
    public void setConfig(StatisticsConfig config) {
        statisticsConfig = config;
    }
    @Override
    public void eventWithName(String name) {
    }
    public void eventWithNameAndValue(String name, int value) {
    }

    public void eventWithNameAndValue(String name, String value) {
    }

    @Override
    public void eventWithNameAndValue(String name, Map map) {
        // The "singular_revenue" event is reported through the Singular class in this document, so
        // it is skipped here, and any other event is sent only when the map holds a "bundle"
        // entry.
        if(!"singular_revenue".equals(name)&&map!=null&&map.containsKey("bundle")){
            try {
                // A "bundle" value that is not a Bundle throws ClassCastException, and a call made
                // before doApplication throws on the null analytics field, and both are caught and
                // printed below.
                mFirebaseAnalytics.logEvent(name, (Bundle) map.get("bundle"));
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    @Override
    public void doOnEventObject(String eventType, Map keyValueMap) {
    }
    public void eventLevel(int type_id, LevelInfo info) {

    }

    @Override
    public void eventAd(AdType adType, AdEvent event) {

    }

    @Override
    public void eventAdWithObj(AdType adType, AdEvent event, AdExtras extras) {

    }
    @Override
    public void doOnLowMemory() {

    }
    @Override
    public void doOnTrimMemory() {

    }
}
