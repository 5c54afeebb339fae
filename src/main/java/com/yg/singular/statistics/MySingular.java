/*
 * Reports app start, ad impressions and ad revenue to the Singular SDK, and holds back its
 * start-up for a delay in seconds given by init_track. doApplication sets a default delay by
 * distribution channel, lets the "init_track" config value override it, and starts the SDK at once
 * when the delay is zero. Otherwise init later schedules initSDK on the main thread after that
 * many seconds. setConfig must run before initSDK so that the key and secret are resolved. The
 * event methods drop everything until initSDK has set initFinish.
 */
package com.yg.singular.statistics;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Keep;

import com.singular.sdk.Singular;
import com.singular.sdk.SingularAdData;
import com.singular.sdk.SingularConfig;
import com.yg.common.StringUtils;
import com.yg.configs.AdEvent;
import com.yg.configs.AdExtras;
import com.yg.configs.AdType;
import com.yg.configs.LevelInfo;
import com.yg.configs.StatisticsConfig;
import com.yg.sdk.AdConfigListener;
import com.yg.sdk.AdDelegate;
import com.yg.sdk.StatisticsSdk;
import com.yg.jni.NativeBridge;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class MySingular implements StatisticsSdk {

    private Context _app = null;
    private boolean isActive = false;
    StatisticsConfig statisticsConfig = null;
    boolean isInit = false;
    int init_track = -1;
    boolean initFinish = false;
    /**
     * setConfig overwrites both values with NativeBridge.resolveKey output, and initSDK uses
     * whatever they hold when it runs.
     */
    private String appKey = "jaw2t89u1gy306n_4ui4q0h6hrJ";
    private String appSecret = "hVw51b3tb313v69671v516571y6ya46rq0phdT";

    private void initSDK(){
        SingularConfig config;
        // For one channel value the SDK config also turns on OAID collection. All other channels
        // use the plain key and secret config.
        if(NativeBridge.getAppConfig().channel.equals("huaweihy")){
            config = new SingularConfig(appKey, appSecret).withOAIDCollection();
        }
        else{
            config = new SingularConfig(appKey, appSecret);
        }
        // Setting isInit here makes a later init call return early, so a start from doApplication
        // is never scheduled a second time.
        isInit = true;
        initFinish = true;
        Singular.init(_app, config);
        // A fixed "sdk init" event is sent right after start-up.
        Singular.event("sdk init");
    }
    /**
     * The OAID arrives through an asynchronous callback, and it becomes the Singular custom user
     * id only when the result contains an "oaid" key. A failure, or an exception thrown while
     * making the request, is ignored apart from printing it.
     */
    private void setCustomUserId(Context context){
        try {
            NativeBridge.requestOaid(context, new AdConfigListener() {
                @Override
                public void onSuccess(JSONObject config) {
                    if (config != null &&  config.has("oaid")){
                        try {
                            Singular.setCustomUserId(config.getString("oaid"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                @Override
                public void onFailure(JSONObject error) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void doApplication(Context app) {
        _app = app;
        String channel = NativeBridge.getAppConfig().channel;
        setCustomUserId(app);
        // With no config override, "googleplay" gives a delay of 0 and starts the SDK here, and
        // any other channel gives 10, so init starts it 10 seconds later.
        if(channel.equals("googleplay")){
            init_track = 0;
        }
        else{
            init_track = 10;
        }
        // A configured "init_track" replaces the channel default, and a negative value keeps both
        // doApplication and init from starting the SDK.
        if (NativeBridge.hasConfig("init_track")) {
            init_track = NativeBridge.getConfigInt("init_track");
        }
        if(init_track == 0){
            initSDK();
        }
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
        _app = context;
        // Returns when initSDK already ran from doApplication or when an earlier init call already
        // scheduled the start.
        if(isInit){
            return;
        }
        isInit= true;
        try {
            // The config is read again here because init can run without doApplication, in which
            // case init_track would still hold its default of -1.
            if (NativeBridge.hasConfig("init_track")) {
                init_track = NativeBridge.getConfigInt("init_track");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Delay SDK init by init_track seconds; a negative value disables it
        if(init_track > -1){
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initSDK();
                }
            }, init_track * 1000);
        }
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
        // Both values are passed through resolveKey each time setConfig is called.
        appKey = NativeBridge.resolveKey(appKey);
        appSecret = NativeBridge.resolveKey(appSecret);
    }
    @Override
    public void eventWithName(String name) {
        if(!initFinish){
            return;
        }
        if (!StringUtils.isBlank(name)){
            // Only "ad_impression" is forwarded, and blank names and all other names are dropped.
            if("ad_impression".equals(name)){
                Singular.event(name);
            }
        }
    }
    @Override
    public void eventWithNameAndValue(String name,Map map){
        // Revenue reported before initSDK runs is discarded and not queued.
        if(!initFinish){
            return;
        }
        if("singular_revenue".equals(name)&&map!=null&&map.containsKey("bundle")){
            try {
                Bundle revenueObject = (Bundle)map.get("bundle");
                // Bundle.getDouble returns 0.0 when "revenue" is missing, so the SDK then gets a
                // zero amount.
                double revenue = revenueObject.getDouble("revenue");
                // The ad network name and the "USD" currency are fixed, so the revenue figure must
                // already be in US dollars.
                Singular.adRevenue(new SingularAdData("AppLovin", "USD", revenue));
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    public void eventWithNameAndValue(String name, int value) {

    }

    public void eventWithNameAndValue(String name, String value) {}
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
