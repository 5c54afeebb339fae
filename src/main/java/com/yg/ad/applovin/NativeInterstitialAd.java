/*
 * Only the waterfall flag differs from NativeInterstitialAdV2; BaseInterstitialAd branches on it
 * after each load, failed load, failed show and display.
 */
package com.yg.ad.applovin;

/**
 * The older waterfall form of NativeInterstitialAdV2 (config type "native"), held by an InterstitialConfigEntity: its
 * load results preload the next config entry, and when it is not ready the show passes to the next.
 */
public class NativeInterstitialAd extends NativeInterstitialAdV2 {
    @Override
    protected boolean waterfall() {
        return true;
    }
}
