/*
 * Resolves the entry's type string to one of its three held ads on each call, and falls back to
 * the next index of ApplovinAd's waterfall whenever there is no ad to act on. Both preload and
 * show take this route, so an unknown type is skipped rather than failing.
 */
package com.yg.ad.applovin;

/**
 * One entry of the older interstitial waterfall (ApplovinAd.initIntersitialAdConfig): the ad of
 * the entry's config type. preload walks the list from this entry, and an entry that does not
 * preload hands the walk on at once.
 */
public class InterstitialConfigEntity {
    public int index;
    public boolean isPreload = true;
    public String type;
    public NativeInterstitialAd nativeAd;
    public DefaultInterstitialAd defaultAd;
    public NativeTemplateInterstitialAd templateAd;

    private final ApplovinAd applovinAd;

    public InterstitialConfigEntity(ApplovinAd applovinAd) {
        this.applovinAd = applovinAd;
    }

    /**
     * Types match exactly and are case-sensitive; any other type, or a matching ad field left
     * null, gives null.
     */
    private BaseInterstitialAd ad() {
        if ("native".equals(type)) {
            return nativeAd;
        } else if ("default".equals(type)) {
            return defaultAd;
        } else if ("native_template".equals(type)) {
            return templateAd;
        }
        return null;
    }

    public void preload() {
        BaseInterstitialAd ad = ad();
        // Skipping goes straight to index + 1; a preloading ad moves the walk on later from its
        // own load result.
        if (isPreload && ad != null) {
            ad.preload();
        } else {
            applovinAd.preLoadIntersitialAdByConfigs(index + 1);
        }
    }

    public void show() {
        BaseInterstitialAd ad = ad();
        // Without an ad the show moves to index + 1; with one, the ad itself hands the show on if
        // it is not ready.
        if (ad != null) {
            ad.show();
        } else {
            applovinAd.showIntersitialAdByConfigs(index + 1);
        }
    }
}
