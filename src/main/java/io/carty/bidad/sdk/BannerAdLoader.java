/*
 * Finishes a banner load once the base loader reports the ad ready. It rejects a type-10 ad that
 * has neither VAST XML nor an image, wraps the result in a BannerAdImpl, reports success, and
 * starts rendering only if the view is already attached. The public attached and rendered flags
 * let an attach listener start rendering instead when the window attach comes after the load.
 */
package io.carty.bidad.sdk;

import android.text.TextUtils;

import io.carty.bidad.sdk.openapi.CTAdError;
import io.carty.bidad.sdk.openapi.CTAdRequest;
import io.carty.bidad.sdk.openapi.banner.CTBannerView;
import io.carty.bidad.sdk.openapi.interfaces.ICTBanner;

/**
 * @Description banner业务流程
 */
public final class BannerAdLoader extends BaseAdLoader {

    public final CTBannerView bannerView;
    /**
     * Set from outside as the banner view joins or leaves a window. onAdReady renders at once only
     * while this is true.
     */
    public boolean attached;
    /**
     * Set to true just before the first prepareAd call, so a later attach or ready event does not
     * prepare the same ad again.
     */
    public boolean rendered;
    public BannerRefreshController refreshTrigger;

    public BannerAdLoader(CTBannerView bannerView, CTAdRequest request) {
        super(request);
        this.bannerView = bannerView;
    }

    @Override
    public final void onAdReady() {
        // For dsp type 10 the ad fails with 20007 when there is no resource, or when it has
        // neither VAST XML nor an image URL. Either one alone is enough: empty VAST with an image
        // URL set still passes.
        if (adConfig != null
                && adConfig.getDsp_ad_type() == 10
                && (resource == null
                || (resource.ad == null || TextUtils.isEmpty(resource.ad.getVastXml()))
                && TextUtils.isEmpty(resource.imageUrl))) {
            reportError(new CTAdError(20007, "native vast and image is null"));
            return;
        }
        adCallbackInfo = new BannerAdImpl(bannerView, this, requestId, request);
        onLoadSuccess((ICTBanner) ((BannerAdImpl) adCallbackInfo).parentAd);
        // The refresh controller is handed to the impl only when the config's is_refresh is 1.
        if (adConfig != null && adConfig.getIs_refresh() == 1) {
            ((BannerAdImpl) adCallbackInfo).refreshController = refreshTrigger;
        }
        if (attached) {
            if (bannerView != null) {
                // Clears the old children before the new ad is prepared into the same view.
                bannerView.removeAllViews();
            }
            if (!rendered && adCallbackInfo != null) {
                rendered = true;
                ((BannerAdImpl) adCallbackInfo).prepareAd();
            }
        }
    }

    @Override
    public final String getAdType() {
        return "ctBanner";
    }

}
