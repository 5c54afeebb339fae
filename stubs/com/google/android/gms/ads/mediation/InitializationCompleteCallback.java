package com.google.android.gms.ads.mediation;

/** Stand-in for the Google Mobile Ads SDK's callback of an adapter's initialization. */
public interface InitializationCompleteCallback {
    void onInitializationSucceeded();
}
