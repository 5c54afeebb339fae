package io.carty.bidad.sdk;

public final class InterstitialCloseListener extends AdListenerHolder {
    public final InterstitialController controller;

    public InterstitialCloseListener(InterstitialController controller) {
        this.controller = controller;
    }

    @Override
    public final void onAdClosed() {
        // Base handling runs first, then the public listener receives onClosed with the
        // controller's ad.
        super.onAdClosed();
        if (this.controller.listener != null) {
            this.controller.listener.onClosed(this.controller.ad);
        }
    }
}
