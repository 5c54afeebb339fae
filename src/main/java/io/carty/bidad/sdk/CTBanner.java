/*
 * Owns the loading state of one banner view. Each loadAd call builds a fresh refresh controller
 * and loader pair, and the loader reports back through this listener. Visibility is read at
 * construction and then kept current by a BannerAttachListener. The listener set by the caller is
 * pushed into whichever controller and ad exist at that moment, so it may be set before or after
 * loading.
 */
package io.carty.bidad.sdk;

import io.carty.bidad.sdk.openapi.CTAdError;
import io.carty.bidad.sdk.openapi.CTAdRequest;
import io.carty.bidad.sdk.openapi.banner.CTBannerAdListener;
import io.carty.bidad.sdk.openapi.banner.CTBannerView;

/**
 * Drives the banner of one CTBannerView: each loadAd runs a BannerAdLoader (the renderer), whose ad
 * renders as soon as the view is attached, and refreshes through a BannerRefreshController.
 */
public final class CTBanner implements AdLoadListener {
    public final CTBannerView bannerView;
    public final CTAdRequest request;
    public boolean isInViewVisible;
    public BannerAdLoader renderer;
    public BannerRefreshController refreshController;
    public BannerAdImpl ad;
    public CTBannerAdListener listener;

    public CTBanner(CTBannerView bannerView, CTAdRequest request) {
        this.bannerView = bannerView;
        this.request = request;
        this.isInViewVisible = bannerView.isAttachedToWindow();
        bannerView.addOnAttachStateChangeListener(new BannerAttachListener(this));
    }

    /**
     * Forwards the listener to the live controller and ad, so a listener changed after a load
     * still receives their callbacks.
     */
    public void setBannerAdListener(CTBannerAdListener listener) {
        this.listener = listener;
        if (refreshController != null) {
            refreshController.listener = listener;
        }
        if (ad != null) {
            ad.setBannerAdListener(listener);
        }
    }

    /**
     * Marks any previous controller as destroyed before replacing it, so only the newest load
     * refreshes. The loader is told whether the view is attached right now and gets the new
     * controller as its refresh trigger.
     */
    public void loadAd() {
        if (refreshController != null) {
            refreshController.destroyed.set(true);
        }
        refreshController = new BannerRefreshController(bannerView, request);
        refreshController.listener = listener;
        renderer = new BannerAdLoader(bannerView, request);
        renderer.attached = isInViewVisible;
        renderer.refreshTrigger = refreshController;
        renderer.load(this);
    }

    @Override
    public void onAdLoaded(BaseAdImpl baseAd) {
        if (ad != null && ad != baseAd) {
            ad.destroy();
        }
        ad = (BannerAdImpl) baseAd;
        ad.setBannerAdListener(listener);
        if (listener != null) {
            listener.onLoaded(ad.baseAd);
        }
    }

    @Override
    public void onLoadFailed(CTAdError error) {
        if (listener != null) {
            listener.onLoadFailed(error);
        }
    }
}
