/*
 * A splash ad: set its listener, then show it in the Activity passed in.
 */
package io.carty.bidad.sdk.openapi.interfaces;

import android.app.Activity;

import io.carty.bidad.sdk.openapi.splash.CTSplashAdListener;

public interface ICTSplash extends ICTAd {
    void setSplashAdListener(CTSplashAdListener listener);

    void showAd(Activity activity);
}
