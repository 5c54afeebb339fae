/*
 * Splash-ad listener whose onClosed runs at most once: the base close handling runs first, then
 * the app's splash listener is called with the base ad.
 */
package io.carty.bidad.sdk;

import io.carty.bidad.sdk.openapi.splash.CTSplashAdListener;

public final class SplashListenerImpl extends AdEventListener2 {
    public boolean closed;
    public final SplashAdImpl splashAd;

    public SplashListenerImpl(SplashAdImpl splashAd) {
        this.splashAd = splashAd;
    }

    @Override
    public final void onClosed() {
        if (closed) return;

        closed = true;
        super.onClosed();

        CTSplashAdListener listener = splashAd.splashListener;
        if (listener != null)
            listener.onClosed(splashAd.baseAd);
    }
}
