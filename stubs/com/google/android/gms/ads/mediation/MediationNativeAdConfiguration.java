package com.google.android.gms.ads.mediation;

import android.os.Bundle;

/** Stand-in for the Google Mobile Ads SDK's configuration of a native ad request. */
public class MediationNativeAdConfiguration extends MediationAdConfiguration {
    public MediationNativeAdConfiguration(Bundle serverParameters) {
        super(serverParameters);
    }
}
