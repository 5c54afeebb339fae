/*
 * An interstitial ad: set its listener, then show it in the Activity passed in.
 */
package io.carty.bidad.sdk.openapi.interfaces;

import android.app.Activity;

import io.carty.bidad.sdk.openapi.interstitial.CTInterstitialAdListener;

public interface ICTInterstitial extends ICTAd {
    void setInterstitialAdListener(CTInterstitialAdListener listener);

    void showAd(Activity activity);
}
