/*
 * Callback contract for the outcome of a BaseAdLoader load.
 */
package io.carty.bidad.sdk;

import io.carty.bidad.sdk.openapi.CTAdError;

public interface AdLoadListener {

    void onAdLoaded(BaseAdImpl baseAd);

    void onLoadFailed(CTAdError error);
}
