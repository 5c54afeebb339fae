/*
 * Wraps a MaxInterstitialAd and maps each of its listener callbacks one to one onto
 * BaseInterstitialAd's handlers, so all state and tracking live in the base class. create runs
 * from init, so the MAX object exists before any load or show. Readiness comes from MAX's own
 * isReady, which BaseInterstitialAd.show checks together with maxAd.
 */
package com.yg.ad.applovin;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

/**
 * A MAX interstitial in ApplovinAd's auction (config type "default"); MAX shows it full screen.
 */
public class DefaultInterstitialAdV2 extends BaseInterstitialAd {
    /**
     * Built once in create and reused for every load and show of this slot.
     */
    private MaxInterstitialAd interstitialAd;

    @Override
    protected void create() {
        interstitialAd = new MaxInterstitialAd(adUnitId, activity);
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                onLoaded(ad);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                onDisplayed();
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                // MAX reports the close here, which clears the slot and, when isPreload is set,
                // starts the next load.
                onHidden();
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                onClicked();
            }

            @Override
            public void onAdLoadFailed(String failedAdUnitId, MaxError error) {
                onLoadFailed(error);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                onDisplayFailed(error);
            }
        });
        // Revenue is reported under "interstitial", apart from the other ad kinds.
        interstitialAd.setRevenueListener(ad -> reportRevenue(applovinAd, ad, "interstitial"));
    }

    @Override
    protected void loadAd() {
        interstitialAd.loadAd();
    }

    @Override
    protected boolean isReady() {
        return interstitialAd.isReady();
    }

    @Override
    protected void showAd() {
        interstitialAd.showAd();
    }

    @Override
    protected String type() {
        return "default";
    }
}
