package com.google.android.gms.ads.mediation;

/** Stand-in for the Google Mobile Ads SDK's callback of a loaded ad's events. */
public interface MediationAdCallback {
    void onAdOpened();

    void onAdClosed();

    void reportAdImpression();

    void reportAdClicked();
}
