package com.google.android.gms.ads.mediation;

import android.os.Bundle;

/**
 * Stand-in for the Google Mobile Ads SDK's configuration of one ad request to an adapter: the
 * server parameters set for the custom event in the mediation group.
 */
public class MediationAdConfiguration {
    private final Bundle serverParameters;

    public MediationAdConfiguration(Bundle serverParameters) {
        this.serverParameters = serverParameters;
    }

    public Bundle getServerParameters() {
        return serverParameters;
    }
}
