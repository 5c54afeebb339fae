package com.google.android.gms.ads.mediation;

import android.os.Bundle;

/** Stand-in for the Google Mobile Ads SDK's configuration of a rewarded ad request. */
public class MediationRewardedAdConfiguration extends MediationAdConfiguration {
    public MediationRewardedAdConfiguration(Bundle serverParameters) {
        super(serverParameters);
    }
}
