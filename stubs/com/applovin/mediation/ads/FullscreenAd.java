package com.applovin.mediation.ads;

import android.content.Context;

import com.applovin.adview.AppLovinFullscreenActivity;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxStandIn;

/**
 * Part of the AppLovin MAX stand-in: what the interstitial, rewarded and app-open ads share. A
 * load keeps the loaded ad until it is shown; showing starts AppLovinFullscreenActivity from the
 * host, and an ad that is not ready fails to display.
 */
abstract class FullscreenAd {
    private final String adUnitId;
    private final MaxAdFormat format;
    private final Context host;
    MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd loadedAd;

    FullscreenAd(String adUnitId, MaxAdFormat format, Context host) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.host = host;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    /**
     * The ad comes from MaxStandIn, whereas the MAX SDK requests it from its ad network.
     */
    public void loadAd() {
        MaxStandIn.load(adUnitId, format, new MaxStandIn.LoadAnswer() {
            @Override
            public void loaded(MaxAd ad) {
                loadedAd = ad;
                if (listener != null) {
                    listener.onAdLoaded(ad);
                }
            }

            @Override
            public void failed(String failedAdUnitId, MaxError error) {
                loadedAd = null;
                if (listener != null) {
                    listener.onAdLoadFailed(failedAdUnitId, error);
                }
            }
        });
    }

    public boolean isReady() {
        return loadedAd != null;
    }

    public void showAd() {
        MaxAd ad = loadedAd;
        if (ad == null) {
            if (listener != null) {
                listener.onAdDisplayFailed(null, new MaxStandIn.Failure(MaxStandIn.NOT_READY, "Ad not ready"));
            }
            return;
        }
        loadedAd = null;
        AppLovinFullscreenActivity.show(host, ad, listener, revenueListener);
    }

    public void destroy() {
        loadedAd = null;
        listener = null;
    }
}
