/*
 * Public interstitial that forwards each call to an InterstitialAdWrapper built from the request.
 * The delegate field and the rest of the ad lifecycle come from CTAd, and the casts reach the
 * wrapper's own listener and show methods.
 */
package io.carty.bidad.sdk.openapi.interstitial;

import android.app.Activity;

import io.carty.bidad.sdk.InterstitialAdWrapper;
import io.carty.bidad.sdk.openapi.CTAd;
import io.carty.bidad.sdk.openapi.CTAdRequest;

/**
 * A full-screen interstitial: loadAd, isReady, then showAd.
 */
public class CTInterstitial extends CTAd<InterstitialAdWrapper> {
    public CTInterstitial(CTAdRequest request) {
        delegate = new InterstitialAdWrapper(request);
    }

    public void setInterstitialAdListener(CTInterstitialAdListener listener) {
        ((InterstitialAdWrapper) delegate).setInterstitialAdListener(listener);
    }

    public void showAd(Activity activity) {
        ((InterstitialAdWrapper) delegate).showAd(activity);
    }
}
