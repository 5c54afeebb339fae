/*
 * Carries the extra fields of a detailed analytics event on top of EventReport, each mapped to a
 * JSON key by SerializedName for Gson. Setters only store values; AdEventTracker decides which
 * ones are filled for each event type.
 */
package io.carty.bidad.sdk;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import io.carty.bidad.sdk.internal.network.api.bean.CTOpportunityInfo;
import io.carty.bidad.sdk.internal.network.api.bean.CTPlacementInfo;

public final class DetailedEvent extends EventReport {

    /**
     * Null object fields such as context, modid, opportunity, pageid and placement are left out of
     * the JSON under Gson's default settings.
     */
    @SerializedName("context")
    private JsonObject context;

    /**
     * Primitive fields are always written, so an unset imgtype or intercept_tag appears as 0.
     */
    @SerializedName("imgtype")
    private int imgtype;

    @SerializedName("intercept_tag")
    private int intercept_tag;

    @SerializedName("modid")
    private String modid;

    @SerializedName("opportunity")
    private CTOpportunityInfo opportunity;

    @SerializedName("pageid")
    private String pageid;

    @SerializedName("placement")
    private CTPlacementInfo placement;

    /**
     * Unset coordinates serialize as 0.0, so a touch at the origin looks the same as no touch.
     */
    @SerializedName("xcode")
    private float xcode;

    @SerializedName("ycode")
    private float ycode;

    public DetailedEvent(int eventType) {
        super(eventType);
    }

    public final void setContext(JsonObject context) {
        this.context = context;
    }

    public final void setImgtype(int imgtype) {
        this.imgtype = imgtype;
    }

    public final void setInterceptTag(int interceptTag) {
        this.intercept_tag = interceptTag;
    }

    public final void setModid(String modid) {
        this.modid = modid;
    }

    public final void setOpportunity(CTOpportunityInfo opportunity) {
        this.opportunity = opportunity;
    }

    public final void setPageid(String pageid) {
        this.pageid = pageid;
    }

    public final void setPlacement(CTPlacementInfo placement) {
        this.placement = placement;
    }

    public final void setXcode(float xcode) {
        this.xcode = xcode;
    }

    public final void setYcode(float ycode) {
        this.ycode = ycode;
    }
}
