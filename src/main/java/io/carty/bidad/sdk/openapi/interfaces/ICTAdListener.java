/*
 * Extends ICTAdLoadListener with the show-phase callbacks. An implementer must supply every
 * method, the video ones included, because none has a default. Each callback receives the CTBaseAd
 * the event concerns, and onShowFailed also receives the error.
 */
package io.carty.bidad.sdk.openapi.interfaces;

import io.carty.bidad.sdk.openapi.CTAdError;
import io.carty.bidad.sdk.openapi.CTBaseAd;

/**
 * Load, show, click, close and video callbacks that every ad format's listener receives.
 */
public interface ICTAdListener extends ICTAdLoadListener {
    void onClicked(CTBaseAd ad);

    void onClosed(CTBaseAd ad);

    void onShown(CTBaseAd ad);

    void onShowFailed(CTBaseAd ad, CTAdError error);

    void onVideoPlay(CTBaseAd ad);

    void onVideoPause(CTBaseAd ad);

    void onVideoMute(CTBaseAd ad);

    void onVideoUnmute(CTBaseAd ad);

    void onVideoComplete(CTBaseAd ad);
}
