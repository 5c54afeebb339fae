/*
 * Overrides only the close. After the base logging it calls the banner's own listener with the
 * banner's CTBaseAd, and it skips the call when no listener is set.
 */
package io.carty.bidad.sdk;

/**
 * A banner's listener holder: the close reaches the host's banner listener.
 */
public final class BannerCloseAction extends AdEventListener2 {
    public final BannerAdImpl banner;

    public BannerCloseAction(BannerAdImpl banner) {
        this.banner = banner;
    }

    @Override
    public final void onClosed() {
        super.onClosed();
        if (banner.adListener != null) {
            banner.adListener.onClosed(banner.baseAd);
        }
    }
}
