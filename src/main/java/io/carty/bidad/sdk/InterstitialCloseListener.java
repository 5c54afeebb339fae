/*
 * Adds a close callback: after the base handling, the controller's public listener, if one is set,
 * receives the controller's baseAd.
 */
package io.carty.bidad.sdk;

public final class InterstitialCloseListener extends AdEventListener2 {
    public final InterstitialController controller;

    public InterstitialCloseListener(InterstitialController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClosed() {
        super.onClosed();
        if (this.controller.listener != null) {
            this.controller.listener.onClosed(this.controller.baseAd);
        }
    }
}
