/*
 * Declares what an ad adapter offers: it initializes, collects signals, loads interstitial,
 * banner, rewarded and rewarded-interstitial ads, and shows a loaded ad by placement. Each call
 * reports through the listener or dispatcher passed with it.
 */
package com.unity3d.scar.adapter.common;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import ad.model.AdFormat2;
import ad.model.AdSourceConfig;
import loader.AdapterLoadListener;

import java.util.List;

public interface ScarAdapter {
    void initialize(Context context, boolean enableTSDelay, AdapterLoadListener listener);

    void loadInterstitialAd(Context context, String format, AdFormat2 adFormat2, AdapterLoadListener listener);

    void loadBannerAd(Context context, RelativeLayout layout, AdSourceConfig adSourceConfig,
            int adWidth, int adHeight, AdDispatcher dispatcher);

    void collectSignals(Context context, List adSourceConfigs, AdapterLoadListener jsonSignalListener);

    void loadRewardedInterstitialAd(Context context, AdSourceConfig adSourceConfig, RewardedInterstitialAdListener adListener);

    void loadRewardedAd(Context context, AdSourceConfig adSourceConfig, RewardedAdListener adListener);

    /**
     * BaseScarAdapter finds the ad by placement; the second argument appears only in its no-ad
     * error.
     */
    void showAd(Activity activity, String format, String placement);
}
