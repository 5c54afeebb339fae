/*
 * Wraps an AdLoader delegate; with no delegate set, isReady returns false and loadAd does nothing.
 */
package io.carty.bidad.sdk.openapi;

import io.carty.bidad.sdk.AdLoader;

public abstract class CTAd<T extends AdLoader> {
    public AdLoader delegate;

    public boolean isReady() {
        AdLoader loader = delegate;
        return loader != null && loader.isReady();
    }

    public void loadAd() {
        AdLoader loader = delegate;
        if (loader != null) {
            loader.loadAsync();
        }
    }
}
