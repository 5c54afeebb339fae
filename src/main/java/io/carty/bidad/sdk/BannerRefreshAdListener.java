/*
 * Receives the result of one banner refresh load and hands it back to BannerRefreshController,
 * clearing the loading flag on either outcome so that a later refreshAd call can start.
 */
package io.carty.bidad.sdk;

import io.carty.bidad.sdk.openapi.CTAdError;

public final class BannerRefreshAdListener implements AdLoadListener {
    public final BannerRefreshController controller;

    public BannerRefreshAdListener(BannerRefreshController controller) {
        this.controller = controller;
    }

    @Override
    public final void onAdLoaded(BaseAdImpl ad) {
        BannerAdImpl refreshBanner = (BannerAdImpl) ad;
        // The flag is cleared before the ad is stored, so initializeBannerAd can swap it in later.
        // A failure goes to scheduleRetry's backoff instead.
        this.controller.loading.set(false);
        this.controller.currentAd = refreshBanner;
    }

    @Override
    public final void onLoadFailed(CTAdError error) {
        this.controller.loading.set(false);
        this.controller.scheduleRetry();
    }
}
