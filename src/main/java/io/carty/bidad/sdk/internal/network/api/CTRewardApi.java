package io.carty.bidad.sdk.internal.network.api;

import com.google.gson.JsonObject;
import io.carty.bidad.sdk.internal.network.api.bean.CTAppInfo;
import io.carty.bidad.sdk.internal.network.api.bean.CTDeviceInfo;
import io.carty.bidad.sdk.internal.network.api.bean.CTSdkInfo;
import io.carty.bidad.sdk.internal.network.api.bean.CTOpportunityInfo;
import io.carty.bidad.sdk.internal.network.api.bean.CTPlacementInfo;

/**
 * Body of the server-side reward callback.
 */
public class CTRewardApi implements java.io.Serializable {
    private CTSdkInfo sdk;
    private CTAppInfo app;
    private CTDeviceInfo device;
    private CTPlacementInfo placement;
    private JsonObject context;
    private CTOpportunityInfo opportunity;

    public void setSdk(CTSdkInfo sdk) {
        this.sdk = sdk;
    }

    public void setApp(CTAppInfo app) {
        this.app = app;
    }

    public void setDevice(CTDeviceInfo device) {
        this.device = device;
    }

    public void setPlacement(CTPlacementInfo placement) {
        this.placement = placement;
    }

    public void setContext(JsonObject context) {
        this.context = context;
    }

    public void setOpportunity(CTOpportunityInfo opportunity) {
        this.opportunity = opportunity;
    }

}
