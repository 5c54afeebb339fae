/*
 * The object passed to every listener callback. ecpm is fixed at construction, while nativeInfo
 * stays null until setNativeInfo runs, so an ad that is not native returns null from
 * getNativeInfo.
 */
package io.carty.bidad.sdk.openapi;

import io.carty.bidad.sdk.openapi.interfaces.ICTNativeInfo;

/**
 * What the host sees of a loaded ad: its eCPM (the winning bid's price) and, for native ads, the
 * native assets.
 */
public class CTBaseAd {
    private final double ecpm;
    private ICTNativeInfo nativeInfo;

    public CTBaseAd(double ecpm) {
        this.ecpm = ecpm;
    }

    public double getEcpm() {
        return ecpm;
    }

    public void setNativeInfo(ICTNativeInfo nativeInfo) {
        this.nativeInfo = nativeInfo;
    }

    public ICTNativeInfo getNativeInfo() {
        return nativeInfo;
    }
}
