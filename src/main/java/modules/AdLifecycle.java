/*
 * Contract for the ad module. It takes init with AdInitParams, the Application and Activity
 * lifecycle hooks forwarded as do* calls, load and close notices for an ad type string, and show
 * requests for interstitials and videos. Every method is abstract, so a module must implement all
 * of them, even those it does not use.
 */
package modules;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * The ad module, created by SdkManager.loadModules from the config's ad_class_path.
 */
public interface AdLifecycle {
    void init(Context context, AdInitParams params);

    void onNewIntent(Intent intent);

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

    void onAdLoaded(String adType);

    void onAdClosed(String adType);

    void showInterstitial();

    void showVideo();

    void gameExit();

    void gotoYSIntent();

    void gotoMiniGameIntent();
}
