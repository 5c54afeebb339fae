package com.google.android.gms.ads.mediation;

import android.os.Bundle;

/** Stand-in for the Google Mobile Ads SDK's configuration of a interstitial ad request. */
public class MediationInterstitialAdConfiguration extends MediationAdConfiguration {
    public MediationInterstitialAdConfiguration(Bundle serverParameters) {
        super(serverParameters);
    }
}
