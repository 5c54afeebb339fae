package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.AdError;

/**
 * Stand-in for the Google Mobile Ads SDK's load callback: onSuccess hands the SDK the loaded ad and
 * gives the adapter the callback for that ad's events; onFailure reports the error.
 */
public interface MediationAdLoadCallback<A, C> {
    C onSuccess(A ad);

    void onFailure(AdError error);
}
