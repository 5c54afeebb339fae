/*
 * Receives the banner web view's page events and turns them into BannerAdImpl calls.
 */
package io.carty.bidad.sdk;

import android.text.TextUtils;

/**
 * A banner web view's load result: the loaded page is the impression, an error or a timeout the
 * show failure, a navigation the click.
 */
public final class BannerEventListener implements AdEventListener {
    public final BannerAdImpl banner;

    public BannerEventListener(BannerAdImpl banner) {
        this.banner = banner;
    }

    @Override
    public void onAdLoaded() {
        // The page loaded, so the 20-second timeout posted by setLoadListener must not fire
        // afterwards.
        AppExecutors.getInstance().mainHandler.removeCallbacks(banner.refreshTask);
        banner.recordImpression(banner.bannerView);
    }

    @Override
    public void onAdError(String error) {
        AppExecutors.getInstance().mainHandler.removeCallbacks(banner.refreshTask);
        // Every web view load error reaches the trackers and the host with code 900.
        banner.reportError(error, "900");
    }

    @Override
    public void onAdClosed() {
        if (banner.listenerHolder != null) {
            banner.listenerHolder.onClosed();
        }
    }

    @Override
    public void onAdClicked(String url) {
        if (TextUtils.isEmpty(url) || banner.bannerView == null) {
            return;
        }
        // The click is recorded only when the jump or its fallback reports success. An empty URL
        // or a missing banner view records nothing.
        if (JumpActions.jumpOrFallback(banner.bannerView.getContext(), url, banner.requestId, banner.placementId,
                banner.bid, banner.bidResponse == null ? null : banner.bidResponse.getContext(), banner.webView)) {
            banner.recordClick();
        }
    }
}
