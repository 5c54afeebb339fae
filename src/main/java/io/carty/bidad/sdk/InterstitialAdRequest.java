/*
 * Loader step for interstitial ads. When the ad data is ready, it either reports error 20007 or
 * wraps the data in an InterstitialController and reports that controller as loaded.
 */
package io.carty.bidad.sdk;

import android.text.TextUtils;

import io.carty.bidad.sdk.openapi.CTAdError;
import io.carty.bidad.sdk.openapi.CTAdRequest;
import io.carty.bidad.sdk.openapi.interfaces.ICTInterstitial;

public final class InterstitialAdRequest extends BaseAdLoader {
    public InterstitialAdRequest(CTAdRequest request) {
        super(request);
    }

    @Override
    public final void onAdReady() {
        // A non-video ad needs a VAST ad with either a video path or an end card URL. When isVideo
        // is set, this check is skipped.
        if (!isVideo && (vastAd == null || (TextUtils.isEmpty(vastAd.getVideoPath()) && TextUtils.isEmpty(AdUtils.getEndCardUrl(vastAd))))) {
            CTAdError error = new CTAdError(20007, "vast video is null or download failed");
            reportError(error);
        } else {
            // prepareAd runs before onLoadSuccess, so the caller receives an ad that is already
            // prepared.
            adCallbackInfo = new InterstitialController(this, requestId, request);
            ((InterstitialController) adCallbackInfo).prepareAd();
            onLoadSuccess((ICTInterstitial) ((InterstitialController) adCallbackInfo).parentAd);
        }
    }

    @Override
    public final String getAdType() {
        return "ctInterstitial";
    }
}
