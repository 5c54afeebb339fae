package com.google.android.gms.ads.mediation;

import android.os.Bundle;

/** Stand-in for the Google Mobile Ads SDK's configuration of a banner ad request. */
public class MediationBannerAdConfiguration extends MediationAdConfiguration {
    public MediationBannerAdConfiguration(Bundle serverParameters) {
        super(serverParameters);
    }
}
