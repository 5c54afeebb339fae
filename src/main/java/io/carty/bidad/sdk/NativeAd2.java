/*
 * A public native-ad handle: it first tries a preloaded NativeAdImpl for the placement, otherwise
 * builds a NativeAdLoader for the request, and forwards the ICTNative view and lifecycle calls to
 * whichever ad the base loader holds.
 */
package io.carty.bidad.sdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import io.carty.bidad.sdk.openapi.CTAdRequest;
import io.carty.bidad.sdk.openapi.interfaces.ICTNative;
import io.carty.bidad.sdk.openapi.nativead.CTNativeAdListener;
import io.carty.bidad.sdk.openapi.nativead.CTNativeLoadListener;

import java.util.List;

public final class NativeAd2 extends AdLoader implements ICTNative {

    public NativeAd2(CTAdRequest requestParams, CTNativeLoadListener listener) {
        super(requestParams);
        this.loadListener = listener;
    }

    @Override
    public BaseAdImpl getCachedAd() {
        // The preloaded ad was made for an earlier request, so the current request is applied to
        // it before it is returned; null means nothing was cached.
        NativeAdImpl ad = (NativeAdImpl) PreloadManager.getInstance().getPreloadAd(placementId, NativeAdImpl.class, "ctNative");
        if (ad != null) {
            ad.applyRequest(request);
        }
        return ad;
    }

    @Override
    public String getAdTag() {
        return "ctNative";
    }

    @Override
    public SdkMarker2 createLoader() {
        return new NativeAdLoader(request);
    }


    /**
     * Each delegating method does nothing, or returns null, until the base loader has set ad, so
     * calls made before a load completes are ignored.
     */
    @Override
    public void registerViewForInteraction(ViewGroup viewGroup, List<View> clickViews, CTNativeAdListener listener) {
        if (ad != null) {
            ((NativeAdImpl) ad).registerViewForInteraction(viewGroup, clickViews, listener);
        }
    }

    @Override
    public void destroy() {
        if (ad != null) {
            ((NativeAdImpl) ad).destroy();
        }
    }

    @Override
    public View getMediaView(Context context) {
        if (ad != null) {
            return ((NativeAdImpl) ad).getMediaView(context);
        }
        return null;
    }

    @Override
    public View getNativeAdView(Context context, CTNativeAdListener listener) {
        if (ad != null) {
            return ((NativeAdImpl) ad).getNativeAdView(context, listener);
        }
        return null;
    }
}
