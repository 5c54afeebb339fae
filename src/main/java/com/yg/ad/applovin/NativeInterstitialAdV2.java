/*
 * Loads a native ad into one MaxNativeAdView kept for the slot's lifetime and, when shown, hands
 * that view to showInOverlay. Its listener has no display, hide or display-failed callbacks, so
 * BaseInterstitialAd's overlay and close button report those instead. Readiness is simply whether
 * a loaded ad is held.
 */
package com.yg.ad.applovin;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;

/**
 * A MAX native ad shown as an interstitial in ApplovinAd's auction (config type "native"): the ad
 * is rendered into the module's own native view, which fills the interstitial layer when shown.
 */
public class NativeInterstitialAdV2 extends BaseInterstitialAd {
    private MaxNativeAdLoader nativeAdLoader;
    /**
     * Reused across loads: after the overlay closes, the next preload renders into it again.
     */
    private MaxNativeAdView nativeAdView;

    @Override
    protected void create() {
        nativeAdView = new MaxNativeAdView(activity);
        nativeAdLoader = new MaxNativeAdLoader(adUnitId, activity);
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(MaxNativeAdView view, MaxAd ad) {
                onLoaded(ad);
            }

            @Override
            public void onNativeAdLoadFailed(String failedAdUnitId, MaxError error) {
                onLoadFailed(error);
            }

            @Override
            public void onNativeAdClicked(MaxAd ad) {
                onClicked();
            }
        });
        // Revenue is reported under "native_interstitial".
        nativeAdLoader.setRevenueListener(ad -> reportRevenue(applovinAd, ad, "native_interstitial"));
    }

    @Override
    protected void loadAd() {
        nativeAdLoader.loadAd(nativeAdView);
    }

    @Override
    protected boolean isReady() {
        // This is always true whenever maxAd is set, so BaseInterstitialAd.show reaches showAd
        // whenever the ad is loaded and not already showing.
        return maxAd != null;
    }

    @Override
    protected void showAd() {
        showInOverlay(nativeAdView);
    }

    @Override
    protected String type() {
        return "native";
    }
}
