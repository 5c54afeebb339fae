/*
 * Full-screen interstitial ad built by InterstitialAdRequest. It reports type 20, uses itself as
 * parentAd, and keeps the public listener both in a field and through setAdListener.
 */
package io.carty.bidad.sdk;

import io.carty.bidad.sdk.openapi.CTAdRequest;
import io.carty.bidad.sdk.openapi.interfaces.ICTInterstitial;
import io.carty.bidad.sdk.openapi.interstitial.CTInterstitialAdListener;

public final class InterstitialController extends BaseFullScreenAd implements ICTInterstitial {
    public CTInterstitialAdListener listener;

    public InterstitialController(InterstitialAdRequest loader, String requestId, CTAdRequest request) {
        super(loader, requestId, request, 0);
        parentAd = this;
    }

    @Override
    public final void loadAd() {
        // The close listener is created once. Later loadAd calls keep the existing listener and do
        // not re-apply the ad listener.
        if (listenerHolder == null) {
            listenerHolder = new InterstitialCloseListener(this);
            setAdListener(listener);
        }
    }

    @Override
    public final int getType() {
        return 20;
    }

    @Override
    public final void setInterstitialAdListener(CTInterstitialAdListener listener) {
        this.listener = listener;
        setAdListener(listener);
    }
}
