/*
 * Loads a MAX native ad through a MaxNativeAdLoader, keeps the template view that MAX returns, and
 * shows that view through the base class's overlay. create wires the listener and the revenue
 * reporter. It must run before loadAd, which uses the loader that create builds. The loader's
 * load, failure and click callbacks pass straight up to BaseInterstitialAd's onLoaded,
 * onLoadFailed and onClicked.
 */
package com.yg.ad.applovin;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;

/**
 * A MAX template native ad shown as an interstitial in ApplovinAd's auction (config type
 * "native_template"): MAX makes the view from its template, and it fills the interstitial layer
 * when shown.
 */
public class TemplateInterstitialAdV2 extends BaseInterstitialAd {
    private MaxNativeAdLoader nativeAdLoader;
    /**
     * Set only by a successful load. isReady needs it together with the inherited maxAd, and
     * showAd hands it to the overlay.
     */
    private MaxNativeAdView templateView;

    @Override
    protected void create() {
        nativeAdLoader = new MaxNativeAdLoader(adUnitId, activity);
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(MaxNativeAdView view, MaxAd ad) {
                // Stored before onLoaded runs, so anything that onLoaded triggers already finds
                // the view in place.
                templateView = view;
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
        // Every paid impression is reported under the label "template_interstitial", while type()
        // names the config entry "native_template".
        nativeAdLoader.setRevenueListener(ad -> reportRevenue(applovinAd, ad, "template_interstitial"));
    }

    @Override
    protected void loadAd() {
        nativeAdLoader.loadAd();
    }

    @Override
    protected boolean isReady() {
        return maxAd != null && templateView != null;
    }

    @Override
    protected void showAd() {
        showInOverlay(templateView);
    }

    @Override
    protected String type() {
        return "native_template";
    }
}
