/*
 * Public interstitial handle. It loads through InterstitialAdRequest or takes a preloaded ad from
 * PreloadManager, then forwards listener and show calls to the InterstitialController held in ad.
 */
package io.carty.bidad.sdk;

import android.app.Activity;

import io.carty.bidad.sdk.openapi.CTAdRequest;
import io.carty.bidad.sdk.openapi.interfaces.ICTInterstitial;
import io.carty.bidad.sdk.openapi.interstitial.CTInterstitialAdListener;

public final class InterstitialAdWrapper extends AdLoader implements ICTInterstitial {
    public CTInterstitialAdListener mAdListener;

    public InterstitialAdWrapper(CTAdRequest request) {
        super(request);
    }

    @Override
    public final void setInterstitialAdListener(CTInterstitialAdListener listener) {
        // Stored in both fields so that load callbacks and the controller share one listener. If
        // no ad has loaded yet, notifyLoadedAsync applies it later.
        mAdListener = listener;
        loadListener = mAdListener;

        if (ad != null) {
            InterstitialController controller = (InterstitialController) ad;
            controller.listener = mAdListener;
            controller.setAdListener(mAdListener);
        }
    }

    @Override
    public final void showAd(final Activity activity) {
        // showAd does nothing until an ad has loaded.
        if (ad != null) {
            ((InterstitialController) ad).showAd(activity);
        }
    }

    @Override
    public final String getAdTag() {
        return "ctInterstitial";
    }

    @Override
    public final SdkMarker2 createLoader() {
        return new InterstitialAdRequest(request);
    }

    @Override
    public final BaseAdImpl getCachedAd() {
        // A preloaded ad is looked up by placement, controller class and tag. If one is found,
        // this wrapper's request is applied to it.
        BaseAdImpl bid = PreloadManager.getInstance()
                .getPreloadAd(placementId, InterstitialController.class, "ctInterstitial");
        if (bid != null) {
            bid.applyRequest(request);
        }
        return bid;
    }

    @Override
    public final void notifyLoadedAsync() {
        // Re-applying the listener before the superclass notifies attaches a listener set before
        // loading to the newly loaded controller.
        setInterstitialAdListener(mAdListener);
        super.notifyLoadedAsync();
    }
}
