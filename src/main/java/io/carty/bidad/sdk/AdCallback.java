package io.carty.bidad.sdk;

/**
 * Receives a parsed VAST ad (null when parsing or the download failed).
 */
public interface AdCallback {
    void onVastLoaded(AdAssets vastConfig);
}
