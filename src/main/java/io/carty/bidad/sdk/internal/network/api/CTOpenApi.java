/*
 * Base of every request body: the sdk, app and device objects, set through setters. CTBidApi,
 * CTEventApi and CTRewardApi extend it, so each of their bodies carries these three as well. A
 * field left unset stays null.
 */
package io.carty.bidad.sdk.internal.network.api;

import io.carty.bidad.sdk.internal.network.api.bean.CTAppInfo;
import io.carty.bidad.sdk.internal.network.api.bean.CTDeviceInfo;
import io.carty.bidad.sdk.internal.network.api.bean.CTSdkInfo;

/**
 * Body of the open (SDK config) request: the sdk, app and device that the other requests' bodies
 * carry too.
 */
public class CTOpenApi implements java.io.Serializable {
    private CTSdkInfo sdk;
    private CTAppInfo app;
    private CTDeviceInfo device;

    public void setSdk(CTSdkInfo sdk) {
        this.sdk = sdk;
    }

    public void setApp(CTAppInfo app) {
        this.app = app;
    }

    public void setDevice(CTDeviceInfo device) {
        this.device = device;
    }

}
