/*
 * Replaces DefaultBannerAd's MAX banner view with a native loader that renders into a
 * MaxNativeAdView, while reusing the parent's onLoaded, onLoadFailed and display logic unchanged.
 * create makes the view before the loader, so loadAd always has a view to fill. After each load,
 * adView becomes the view MAX returns, and display shows that view.
 */
package com.yg.ad.applovin;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;

/**
 * A MAX native ad as a banner (config type "native"): the ad is rendered into the module's own
 * native view, which goes on screen as DefaultBannerAd describes.
 */
public class NativeBannerAd extends DefaultBannerAd {
    /**
     * Protected so that NativeTemplateBannerAd can load from the same loader without a view.
     */
    protected MaxNativeAdLoader nativeAdLoader;

    @Override
    protected void create() {
        adView = new MaxNativeAdView(activity);
        nativeAdLoader = new MaxNativeAdLoader(adUnitId, activity);
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(MaxNativeAdView view, MaxAd ad) {
                // adView is replaced before onLoaded so that display shows the view this load
                // filled.
                adView = view;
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
        // Native banner revenue is reported under "native_banner", apart from MAX banner revenue.
        nativeAdLoader.setRevenueListener(ad -> BaseInterstitialAd.reportRevenue(applovinAd, ad, "native_banner"));
    }

    @Override
    protected void loadAd() {
        nativeAdLoader.loadAd((MaxNativeAdView) adView);
    }
}
