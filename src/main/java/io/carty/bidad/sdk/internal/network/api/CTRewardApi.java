/*
 * Holds the placement, the opportunity and a free-form JSON context of the reward callback body,
 * each filled by its own setter, beside what CTOpenApi carries.
 */
package io.carty.bidad.sdk.internal.network.api;

import com.google.gson.JsonObject;
import io.carty.bidad.sdk.internal.network.api.bean.CTOpportunityInfo;
import io.carty.bidad.sdk.internal.network.api.bean.CTPlacementInfo;

/**
 * Body of the server-side reward callback.
 */
public class CTRewardApi extends CTOpenApi {
    private CTPlacementInfo placement;
    /**
     * Untyped JSON, unlike the two bean fields; the setter keeps the object it is given, not a
     * copy.
     */
    private JsonObject context;
    private CTOpportunityInfo opportunity;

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
