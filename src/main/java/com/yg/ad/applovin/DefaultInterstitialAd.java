/*
 * Only the waterfall flag differs from DefaultInterstitialAdV2; every load, show and callback path
 * is inherited and branches on that flag in BaseInterstitialAd.
 */
package com.yg.ad.applovin;

/**
 * The older waterfall form of DefaultInterstitialAdV2 (config type "default"), held by an InterstitialConfigEntity: its
 * load results preload the next config entry, and when it is not ready the show passes to the next.
 */
public class DefaultInterstitialAd extends DefaultInterstitialAdV2 {
    @Override
    protected boolean waterfall() {
        return true;
    }
}
