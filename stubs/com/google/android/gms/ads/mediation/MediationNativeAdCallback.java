package com.google.android.gms.ads.mediation;

/** Stand-in for the Google Mobile Ads SDK's callback of a native ad's events. */
public interface MediationNativeAdCallback extends MediationAdCallback {
}
