/*
 * Keeps NativeBannerAd's listener but drops the pre-made view, so each load asks MAX for a
 * template view, and onNativeAdLoaded installs that view as adView.
 */
package com.yg.ad.applovin;

/**
 * A MAX template native ad as a banner (config type "native_template"): MAX makes the view from
 * its template on each load, and that view goes on screen as DefaultBannerAd describes.
 */
public class NativeTemplateBannerAd extends NativeBannerAd {
    @Override
    protected void create() {
        super.create();
        // Null until the first load returns a view; hide and refresh do nothing before then,
        // because both check adView.
        adView = null;
    }

    @Override
    protected void loadAd() {
        nativeAdLoader.loadAd();
    }
}
