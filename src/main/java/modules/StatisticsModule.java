/*
 * Contract for a statistics module. setConfig supplies its StatisticsConfig and init supplies a
 * Context. Events go through logEvent, logCustomEvent and trackEvent, the last two with a raw
 * params Map. Only the three defaults may be left out; every lifecycle hook must be implemented.
 */
package modules;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.yg.configs.StatisticsConfig;

import java.util.Map;

/**
 * A statistics module, created by SdkManager.loadModules from the config's statisticsConfig
 * path. The do* methods mirror the Application and Activity callbacks.
 */
public interface StatisticsModule {
    void setConfig(StatisticsConfig config);

    void init(Context context);

    void handleIntent(Intent intent);

    void logEvent(String eventName);

    void logCustomEvent(String eventName, Map params);

    void trackEvent(String eventName, Map params);

    /**
     * A module that has no use for these gets them as no-ops.
     */
    default void onNewIntent(Intent intent) {
    }

    /**
     * Like onNewIntent, these default to doing nothing, so only a module that tracks ad events or
     * map events overrides them.
     */
    default void trackAdEvent(String eventName) {
    }

    default void trackEventWithMap(String eventName, Map params) {
    }

    void doApplication(Context context);

    void doAttachBaseContext(Context context);

    void doOnConfigurationChanged(Configuration configuration);

    void doOnLowMemory();

    void doOnTerminate();

    void doOnTrimMemory();

    void doPause();

    void doRestart();

    void doResume();

    void doStart();

    void doStop();

    void doDestroy();
}
