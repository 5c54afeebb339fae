/*
 * Ties a MAX app open ad to the app lifecycle: each ON_START tries to show the ad if one is ready
 * and otherwise starts a load. The ad's listener callbacks report request, show and click outcomes
 * as SPLASH events to NativeBridge, with the tag field carried in AdExtras, and each also tracks
 * the matching AdConfigs event. The lifecycle entry and the callbacks share appOpenAd. The
 * show-or-load step does nothing while appOpenAd is null or the AppLovin SDK for context is not
 * initialized.
 */
package com.yg.ad.applovin;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.sdk.AppLovinSdk;
import com.yg.configs.AdConfigs;
import com.yg.configs.AdEvent;
import com.yg.configs.AdExtras;
import com.yg.configs.AdType;
import com.yg.jni.NativeBridge;

public class AppOpenManager implements LifecycleObserver, MaxAdListener {
    String   tag;

    private MaxAppOpenAd appOpenAd;
    private Context context;


    /** Shows the app open ad if it is ready, otherwise loads one. */
    public void showOrLoadAd() {
        // check and show
        if (appOpenAd != null&& AppLovinSdk.getInstance(context).isInitialized()) {
            // isReady chooses between showing now and loading; no callback in this class shows a
            // loaded ad, so a load started here is shown only by a later call.
            if (appOpenAd.isReady()){
                appOpenAd.showAd();
            } else {
                appOpenAd.loadAd();
            }

        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // Every return to the started state runs the same show-or-load check; ON_RESUME and
        // ON_PAUSE do nothing.
        showOrLoadAd();
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume(){
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause(){


    }


    @Override
    public void onAdLoaded(@NonNull MaxAd ad) {
        // Each report is a pair, a reportAdEvent with the tag as AdExtras and a trackEvent, so
        // both sinks see the same outcome.
        NativeBridge.reportAdEvent(AdType.SPLASH, AdEvent.REQUEST_SUCCESS, new AdExtras(tag));
        NativeBridge.trackEvent(AdConfigs.AD_REQUEST_SUCCESS);
        appOpenAd.loadAd();

    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        NativeBridge.reportAdEvent(AdType.SPLASH, AdEvent.SHOW_SUCCESS, new AdExtras(tag));
        NativeBridge.trackEvent(AdConfigs.AD_SHOW_SUCCESS);
    }

    @Override
    public void onAdHidden(MaxAd ad) {

    }

    @Override
    public void onAdClicked(MaxAd ad) {
        NativeBridge.reportAdEvent(AdType.SPLASH, AdEvent.CLICK, new AdExtras(tag));
        NativeBridge.trackEvent(AdConfigs.AD_CLICK);

    }

    @Override
    public void onAdLoadFailed(@NonNull String adUnitId, @NonNull MaxError error) {
        NativeBridge.reportAdEvent(AdType.SPLASH, AdEvent.REQUEST_FAIL, new AdExtras(tag));
        NativeBridge.trackEvent(AdConfigs.AD_REQUEST_FAIL);
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, @NonNull MaxError error) {
        NativeBridge.reportAdEvent(AdType.SPLASH, AdEvent.SHOW_FAIL, new AdExtras(tag));
        NativeBridge.trackEvent(AdConfigs.AD_SHOW_FAIL);
        // A failed show starts a new load so that a later ON_START can find a ready ad.
        appOpenAd.loadAd();
    }
}
