package io.carty.bidad.sdk;

/**
 * Callbacks for an ad's lifecycle: loaded, failed with a message, and closed.
 */
public interface AdEventListener {

    void onAdLoaded();

    void onAdError(String error);

    void onAdClosed();

}
