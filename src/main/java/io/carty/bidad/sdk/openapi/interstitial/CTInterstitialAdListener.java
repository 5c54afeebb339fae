package io.carty.bidad.sdk.openapi.interstitial;

import io.carty.bidad.sdk.openapi.interfaces.ICTAdListener;

/**
 * Interstitial callbacks; nothing beyond ICTAdListener.
 */
public interface CTInterstitialAdListener extends ICTAdListener {
}
