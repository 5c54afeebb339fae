/*
 * Load outcome: onLoaded receives the ad and onLoadFailed receives the CTAdError.
 */
package io.carty.bidad.sdk.openapi.interfaces;

import io.carty.bidad.sdk.openapi.CTAdError;
import io.carty.bidad.sdk.openapi.CTBaseAd;

public interface ICTAdLoadListener {
    void onLoaded(CTBaseAd ad);

    void onLoadFailed(CTAdError error);
}
