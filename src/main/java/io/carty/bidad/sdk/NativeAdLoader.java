/*
 * Turns a completed native bid into a NativeAdImpl and reports it as loaded.
 */
package io.carty.bidad.sdk;

import android.text.TextUtils;

import io.carty.bidad.sdk.openapi.CTAdError;
import io.carty.bidad.sdk.openapi.CTAdRequest;
import io.carty.bidad.sdk.openapi.interfaces.ICTNative;

public final class NativeAdLoader extends BaseAdLoader {

    public NativeAdLoader(CTAdRequest request) {
        super(request);
    }

    @Override
    public String getAdType() {
        return "ctNative";
    }

    @Override
    public void onAdReady() {
        // Fails with error 20007 when there is no resource, or when it has neither a VAST media
        // URL nor an image URL; either one is enough to pass.
        if (resource == null || ((resource.ad == null || TextUtils.isEmpty(resource.ad.getMediaUrl())) && TextUtils.isEmpty(resource.imageUrl))) {
            reportError(new CTAdError(20007, "native vast and image is null"));
            return;
        }
        // 对原生广告实例进行二次包装
        adCallbackInfo = new NativeAdImpl(this, requestId, request);
        ((NativeAdImpl) adCallbackInfo).prepareAd();
        // By this point prepareAd has created the proxy, and parentAd is the instance itself.
        onLoadSuccess((ICTNative) ((NativeAdImpl) adCallbackInfo).parentAd);
    }
}
