/*
 * Watches the banner's container view. On attach, it marks an MRAID web view viewable, or, for ad
 * type 10, starts the exposure check. On detach, it clears the viewable flag and cancels any
 * pending check.
 */
package io.carty.bidad.sdk;

import android.view.View;
import android.view.ViewGroup;

/**
 * Follows a banner's ad view on and off the window: a native banner's impression waits until it
 * is on screen, and an MRAID banner learns whether it is viewable.
 */
public final class AttachStateListener implements View.OnAttachStateChangeListener {
    public final BannerAdImpl banner;

    public AttachStateListener(BannerAdImpl banner) {
        this.banner = banner;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        if (banner.webView instanceof MraidBannerView) {
            ((MraidBannerView) banner.webView).viewable = true;
        } else if (banner.adType == 10 && v instanceof ViewGroup) {
            banner.handleExposure((ViewGroup) v);
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        if (banner.webView instanceof MraidBannerView) {
            ((MraidBannerView) banner.webView).viewable = false;
        }
        // Cancels any queued 200 ms exposure recheck so it does not run while the view is off the
        // window. For ad type 10, reattaching starts the check again.
        banner.cancelPendingShow();
    }
}
