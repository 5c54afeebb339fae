/*
 * Builds the splash ad once its bid is ready and reports the ad type ctSplash.
 */
package io.carty.bidad.sdk;

import io.carty.bidad.sdk.openapi.CTAdError;
import io.carty.bidad.sdk.openapi.CTAdRequest;
import io.carty.bidad.sdk.openapi.interfaces.ICTSplash;

/**
 * The splash ad's loader ("ctSplash"): a native splash needs its native resource, any other splash
 * renders the bid's markup or VAST video.
 */
public final class AdCreateParams extends BaseAdLoader {
    public AdCreateParams(CTAdRequest request) {
        super(request);
    }

    @Override
    public String getAdType() {
        return "ctSplash";
    }

    @Override
    public void onAdReady() {
        // DSP ad type 10 marks a native splash, and a null adConfig counts as non-native. A native
        // splash without its parsed resource fails with 20007, and no ad is built.
        boolean nativeSplash = adConfig != null && adConfig.getDsp_ad_type() == 10;
        if (nativeSplash && resource == null) {
            reportError(new CTAdError(20007, "native splash resource is null"));
            return;
        }
        // The SplashAdImpl is prepared before the load succeeds, so the host receives an ad whose
        // listener holder is already wired.
        adCallbackInfo = new SplashAdImpl(this, requestId, request);
        adCallbackInfo.prepareAd();
        onLoadSuccess((ICTSplash) adCallbackInfo.parentAd);
    }
}
