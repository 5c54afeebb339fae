package io.carty.bidad.sdk;

/**
 * Callbacks for an ad's lifecycle: loaded, failed with a message, closed, and clicked through to a URL.
 */
public interface AdEventListener {

    void onAdLoaded();

    void onAdError(String error);

    void onAdClosed();

    void onAdClicked(String url);

}
