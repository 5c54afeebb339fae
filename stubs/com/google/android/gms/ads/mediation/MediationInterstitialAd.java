package com.google.android.gms.ads.mediation;

import android.content.Context;

/** Stand-in for the Google Mobile Ads SDK's loaded interstitial, which the SDK shows. */
public interface MediationInterstitialAd {
    void showAd(Context context);
}
