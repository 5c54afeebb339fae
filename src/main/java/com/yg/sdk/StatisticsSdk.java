/*
 * Contract of the older statistics module. It has Application and Activity lifecycle hooks named
 * do..., event hooks for plain, mapped and ad events, and init and setConfig for setup. Ad events
 * take the same AdType, AdEvent and AdExtras that NativeBridge puts into its ad event text.
 */
package com.yg.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.yg.configs.AdEvent;
import com.yg.configs.AdExtras;
import com.yg.configs.AdType;
import com.yg.configs.StatisticsConfig;

import java.util.Map;

/** The older statistics-module contract. */
public interface StatisticsSdk {
    void doApplication(Context context);

    void doAttachBaseContext(Context base);

    void doDestroy();

    void doNewIntent(Intent intent);

    void doOnConfigurationChanged(Configuration newConfig);

    void doOnEventObject(String eventType, Map keyValueMap);

    void doOnLowMemory();

    void doOnTerminate();

    void doOnTrimMemory();

    void doPause();

    void doRestart();

    void doResume();

    void doStart();

    void doStop();

    void eventAd(AdType adType, AdEvent event);

    void eventAdWithObj(AdType adType, AdEvent event, AdExtras extras);

    void eventWithName(String name);

    void eventWithNameAndValue(String name, Map map);

    void init(Context context, AdDelegate delegate);

    void setConfig(StatisticsConfig config);
}
