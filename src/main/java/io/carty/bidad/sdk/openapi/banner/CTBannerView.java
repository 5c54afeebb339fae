/*
 * A FrameLayout that hands itself to its CTBanner, so the banner renders into this layout. The
 * listener and load calls pass straight to that banner, which holds the request and the listener.
 * The banner is created once per view and never replaced.
 */
package io.carty.bidad.sdk.openapi.banner;

import android.content.Context;
import android.widget.FrameLayout;

import io.carty.bidad.sdk.CTBanner;
import io.carty.bidad.sdk.openapi.CTAdRequest;

/**
 * The banner view the host adds to its layout: loadAd loads a banner for the request and shows it
 * inside this view, refreshing it as the placement's config says.
 */
public class CTBannerView extends FrameLayout {
    private final CTBanner banner;

    public CTBannerView(Context context, CTAdRequest request) {
        super(context);
        banner = new CTBanner(this, request);
    }

    public void setBannerAdListener(CTBannerAdListener listener) {
        banner.setBannerAdListener(listener);
    }

    public void loadAd() {
        banner.loadAd();
    }
}
