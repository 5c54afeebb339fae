package com.google.android.gms.ads.mediation;

import android.content.Context;

import com.google.android.gms.ads.VersionInfo;

import java.util.List;

/**
 * Stand-in for the Google Mobile Ads SDK's base of mediation (custom event) adapters: the SDK
 * creates the adapter by class name, initializes it, asks for its versions and hands it each ad
 * request with the callback that hears the load's result.
 */
public abstract class Adapter {
    public abstract VersionInfo getSDKVersionInfo();

    public abstract VersionInfo getVersionInfo();

    public abstract void initialize(Context context, InitializationCompleteCallback callback, List<MediationConfiguration> configurations);

    public abstract void loadBannerAd(MediationBannerAdConfiguration configuration, MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> callback);

    public abstract void loadInterstitialAd(MediationInterstitialAdConfiguration configuration, MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> callback);

    public abstract void loadRewardedAd(MediationRewardedAdConfiguration configuration, MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> callback);

    public abstract void loadNativeAdMapper(MediationNativeAdConfiguration configuration, MediationAdLoadCallback<NativeAdMapper, MediationNativeAdCallback> callback);
}
