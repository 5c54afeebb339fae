/*
 * Triggers the splash ad's exposure handling for the container each time the observed view
 * attaches to a window. Detaching does nothing.
 */
package io.carty.bidad.sdk;

import android.view.View;
import android.view.ViewGroup;

public final class ViewAttachListener implements View.OnAttachStateChangeListener {
    public final SplashAdImpl splashAd;
    public final ViewGroup container;

    public ViewAttachListener(SplashAdImpl splashAd, ViewGroup container) {
        this.splashAd = splashAd;
        this.container = container;
    }

    @Override
    public final void onViewAttachedToWindow(View v) {
        splashAd.handleExposure(container);
    }

    @Override
    public final void onViewDetachedFromWindow(View v) {

    }
}
