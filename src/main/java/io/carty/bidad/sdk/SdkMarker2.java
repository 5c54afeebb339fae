package io.carty.bidad.sdk;

/**
 * A loader that AdLoader can start: BaseAdLoader implements it.
 */
public interface SdkMarker2 {
    void load(AdLoadListener listener);
}
