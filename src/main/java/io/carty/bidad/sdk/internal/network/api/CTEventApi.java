package io.carty.bidad.sdk.internal.network.api;

import io.carty.bidad.sdk.internal.network.api.bean.CTAppInfo;
import io.carty.bidad.sdk.internal.network.api.bean.CTDeviceInfo;
import io.carty.bidad.sdk.internal.network.api.bean.CTSdkInfo;
import io.carty.bidad.sdk.DetailedEvent;
import java.util.ArrayList;

/**
 * Body of an event upload: the cached events (cb) with the sdk, app and device.
 */
public class CTEventApi implements java.io.Serializable {
    private String suuid;
    private CTSdkInfo sdk;
    private CTAppInfo app;
    private CTDeviceInfo device;
    private long time;
    private ArrayList<DetailedEvent> cb;

    public void setSuuid(String suuid) {
        this.suuid = suuid;
    }

    public void setSdk(CTSdkInfo sdk) {
        this.sdk = sdk;
    }

    public void setApp(CTAppInfo app) {
        this.app = app;
    }

    public void setDevice(CTDeviceInfo device) {
        this.device = device;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setCb(ArrayList<DetailedEvent> cb) {
        this.cb = cb;
    }

}
