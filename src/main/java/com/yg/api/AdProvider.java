/*
 * Bridges the older module API onto AdLifecycle through default methods. A module that implements
 * only the older init and doNewIntent still answers the lifecycle's init and onNewIntent. The load
 * and close notices do nothing here unless a module overrides them.
 */
package com.yg.api;

import android.content.Context;
import android.content.Intent;

import com.yg.configs.AdConfig;

import modules.AdInitParams;
import modules.AdLifecycle;

/**
 * The older ad-module contract. It extends the module contract SdkManager loads, so one body
 * serves the methods both declare, and the module calls below reach the older ones.
 */
public interface AdProvider extends AdLifecycle {
    void init(Context context, AdConfig config, AdCallback callback, AdViewHost viewHost, AdDelegate delegate);

    void doNewIntent(Intent intent);

    void showFullScreenVideo();

    void showPrivacyAgreement();

    void showNativeMoreGame();

    void initNativeInterstitial();

    void showNativeIcon(String params);

    void showFloatIcon(int x, int y);

    void hideFloatIcon();

    void showBanner(String params);

    void hideBanner(String bannerName);

    void initNativeBanner();

    /** Runs the older init with what the game handed over, then sets up the configured ads. */
    @Override
    default void init(Context context, AdInitParams params) {
        // Unpacks AdInitParams field by field into the older five-argument init.
        init(context, params.adConfig, params.callback, params.viewHost, params.delegate);
        // Runs after the older init, so the native banner setup can use whatever that init stored.
        initNativeBanner();
    }

    @Override
    default void onNewIntent(Intent intent) {
        doNewIntent(intent);
    }

    @Override
    default void onAdLoaded(String adType) {
    }

    @Override
    default void onAdClosed(String adType) {
    }
}
