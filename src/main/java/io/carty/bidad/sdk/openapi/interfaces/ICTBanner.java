/*
 * A banner ad whose only operation beyond ICTAd is setting its listener.
 */
package io.carty.bidad.sdk.openapi.interfaces;

import io.carty.bidad.sdk.openapi.banner.CTBannerAdListener;

public interface ICTBanner extends ICTAd {
    void setBannerAdListener(CTBannerAdListener listener);
}
