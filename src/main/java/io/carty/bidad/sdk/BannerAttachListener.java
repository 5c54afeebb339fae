/*
 * Tracks whether a CTBanner's view is in a window. Attaching marks it visible, flags its renderer
 * attached, and prepares an already loaded ad that was not yet rendered; detaching clears both
 * flags.
 */
package io.carty.bidad.sdk;

import android.view.View;

/**
 * @Description 监听 Window 界面变化
 */
public final class BannerAttachListener implements View.OnAttachStateChangeListener {

    public final CTBanner client;

    public BannerAttachListener(CTBanner client) {
        this.client = client;
    }

    @Override
    public final void onViewAttachedToWindow(View v) {
        client.isInViewVisible = true;
        CTBanner adApi = client;
        if (adApi.renderer != null) {
            adApi.renderer.attached = true;
        }
        if (adApi.renderer != null
                && !adApi.renderer.rendered && adApi.renderer.adCallbackInfo != null) {
            adApi.renderer.rendered = true;
            ((BannerAdImpl) adApi.renderer.adCallbackInfo).prepareAd();
        }
    }

    @Override
    public final void onViewDetachedFromWindow(View v) {
        // Detaching does not reset rendered, so reattaching with the same loaded ad does not
        // prepare it again.
        client.isInViewVisible = false;
        CTBanner adApi = client;
        if (adApi.renderer != null) {
            adApi.renderer.attached = false;
        }
    }

}
