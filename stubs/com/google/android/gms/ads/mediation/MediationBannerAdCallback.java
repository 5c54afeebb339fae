package com.google.android.gms.ads.mediation;

/** Stand-in for the Google Mobile Ads SDK's callback of a banner's events. */
public interface MediationBannerAdCallback extends MediationAdCallback {
}
