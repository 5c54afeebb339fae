package com.yg.ad.core;

import android.app.Activity;
import android.view.View;

import com.applovin.mediation.adapter.listeners.MaxNativeAdAdapterListener;

/**
 * One loaded ad that a provider hands to AdManager: its provider's name, format, price and the
 * network that filled it. An adapter shows it and hears of it through AdListener2. AdManager locks
 * the ad it gives to an adapter; the impression unlocks it.
 */
public abstract class AdProvider {
    private final String providerName;
    private final ProviderAdType adType;
    private final double ecpm;
    private final String network;
    boolean locked;

    public AdProvider(String providerName, ProviderAdType adType, double ecpm, String network) {
        this.providerName = providerName;
        this.adType = adType;
        this.ecpm = ecpm;
        this.network = network;
    }

    public abstract boolean isReady();

    public abstract void show(Activity activity);

    public abstract void setShowListener(AdListener2 listener);

    /** The ad's view, for banners and native ads; null for full-screen ads. */
    public View asView() {
        return null;
    }

    /** Hands a native ad to MAX's listener; providers without native ads have none to hand. */
    public void asMaxNativeAd(MaxNativeAdAdapterListener listener) {
    }

    public void unlock() {
        locked = false;
    }

    public ProviderAdType getAdType() {
        return adType;
    }

    public double getEcpm() {
        return ecpm;
    }

    public String getProviderName() {
        return providerName;
    }

    public interface AdListener2 {
        void onShown();

        void onFailed(String error);

        void onClicked();

        void onClosed();

        void onImpression();

        void onRewardValidated();
    }
}
