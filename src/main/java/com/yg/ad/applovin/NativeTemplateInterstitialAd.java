/*
 * Only the waterfall flag differs from TemplateInterstitialAdV2; everything else is inherited.
 */
package com.yg.ad.applovin;

/**
 * The older waterfall form of TemplateInterstitialAdV2 (config type "native_template"), held by
 * an InterstitialConfigEntity: its load results preload the next config entry, and when it is not
 * ready the show passes to the next.
 */
public class NativeTemplateInterstitialAd extends TemplateInterstitialAdV2 {
    @Override
    protected boolean waterfall() {
        return true;
    }
}
