package com.google.android.gms.ads.mediation;

import android.view.View;

/** Stand-in for the Google Mobile Ads SDK's loaded banner: the view the SDK puts on screen. */
public interface MediationBannerAd {
    View getView();
}
