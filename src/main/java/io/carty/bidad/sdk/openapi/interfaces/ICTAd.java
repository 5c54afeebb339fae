package io.carty.bidad.sdk.openapi.interfaces;

/**
 * A loaded ad of any format (banner, interstitial, reward, native, splash).
 */
public interface ICTAd {
}
