package io.carty.bidad.sdk.openapi.splash;

import io.carty.bidad.sdk.openapi.interfaces.ICTAdListener;

/**
 * Splash callbacks; nothing beyond ICTAdListener.
 */
public interface CTSplashAdListener extends ICTAdListener {
}
