package com.google.android.gms.ads.mediation;

import android.content.Context;

/** Stand-in for the Google Mobile Ads SDK's loaded rewarded ad, which the SDK shows. */
public interface MediationRewardedAd {
    void showAd(Context context);
}
