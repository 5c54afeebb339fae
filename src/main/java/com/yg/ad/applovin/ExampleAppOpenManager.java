/*
 * Logs each MAX app open ad callback under tag and, on ON_START, shows the ad if it is ready or
 * else loads one. It reports nothing to NativeBridge. After the ad is hidden or fails to display
 * it starts a new load, so the next ON_START can find an ad ready. Nothing happens while appOpenAd
 * is null or the AppLovin SDK is not initialized.
 */
package com.yg.ad.applovin;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.sdk.AppLovinSdk;

public class ExampleAppOpenManager implements LifecycleObserver, MaxAdListener {
  String   tag;
    private MaxAppOpenAd appOpenAd;
    private Context context;


    /** Shows the app open ad if it is ready, otherwise loads one. */
    private void showOrLoadAd() {
        // check and show
        if (appOpenAd != null&& AppLovinSdk.getInstance(context).isInitialized()) {
            // A ready ad is shown at once; otherwise the load started here is only used by a later
            // ON_START, because onAdLoaded only logs.
            if (appOpenAd.isReady()){
                appOpenAd.showAd();
            } else {
                appOpenAd.loadAd();
            }

        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        showOrLoadAd();
    }



    @Override
    public void onAdLoaded(@NonNull MaxAd ad) {
        Log.d(tag,"onAdLoaded:");

    }

    @Override
    public void onAdDisplayed(MaxAd ad) {

        Log.d(tag,"onAdDisplayed:");
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        // The reload comes before the log call, so a fresh ad starts loading as soon as the shown
        // one closes.
        appOpenAd.loadAd();
        Log.d(tag,"onAdHidden:");
    }

    @Override
    public void onAdClicked(MaxAd ad) {

        Log.d(tag,"onAdClicked:");

    }

    @Override
    public void onAdLoadFailed(@NonNull String adUnitId, @NonNull MaxError error) {
        Log.d(tag,"onAdLoadFailed:");
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, @NonNull MaxError error) {
        appOpenAd.loadAd();
        Log.d(tag,"onAdDisplayFailed:");
    }
}
