/*
 * A countdown view for splash ads whose finish stops the pending tick on the main handler, reports
 * the close, notifies the close listener and finishes the splash activity.
 */
package io.carty.bidad.sdk;

import android.content.Context;

import io.carty.bidad.sdk.internal.adverts.ui.CTSplashActivity;

public final class CountdownAdView extends CountdownView {
    public final SplashAdImpl splashAd;

    public CountdownAdView(SplashAdImpl splashAdImpl, Context context, AdEventListener2 listener, SplashAdImpl splashAd) {
        super(context, listener, splashAd);
        this.splashAd = splashAdImpl;
    }

    @Override
    public final void finish() {
        if (ticker != null)
            AppExecutors.getInstance().mainHandler.removeCallbacks(ticker);

        // A null callback, listener holder or activity is skipped, so finish still runs the
        // remaining steps.
        if (splashAd.callback != null)
            splashAd.callback.reportCloseAd(0, 0);
        if (splashAd.listenerHolder != null)
            splashAd.listenerHolder.onClosed();

        // 关闭开屏activity
        CTSplashActivity splashActivity = splashAd.splashActivity;
        if (splashActivity != null) {
            splashActivity.finish();
        }
    }
}
