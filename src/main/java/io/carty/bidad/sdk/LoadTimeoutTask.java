/*
 * Runs after the banner load delay and fails the banner with error code "402" if it has not been
 * impressed or paused by then.
 */
package io.carty.bidad.sdk;

/**
 * Fails a banner whose page has not loaded in time.
 */
public final class LoadTimeoutTask implements Runnable {
    public final BannerAdImpl banner;

    public LoadTimeoutTask(BannerAdImpl banner) {
        this.banner = banner;
    }

    @Override
    public void run() {
        if (!banner.impressed && !banner.paused) {
            banner.reportError("banner load timeout", "402");
        }
    }
}
