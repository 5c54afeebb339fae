/*
 * Parsed answer of the open request, exposed through getters only, so its content comes from
 * deserialization. bid_api, event_api and reward_callback_api are endpoint strings, and preload
 * lists placements to load ahead of use. Numeric fields read 0, ue reads false, and strings and
 * objects read null when the response leaves them out.
 */
package io.carty.bidad.sdk.internal.network.api;

import com.google.gson.JsonObject;
import io.carty.bidad.sdk.internal.network.api.bean.CTPreloadInfo;

/**
 * The open (SDK config) endpoint's answer: endpoints, event upload cadence, privacy URL and the placements to preload.
 */
public class CTOpenResponse implements java.io.Serializable {
    /**
     * Status value from the server; this class attaches no meaning to it.
     */
    private int code;
    private JsonObject context;
    private String bid_api;
    private String event_api;
    private int event_pushtime;
    private int event_pushlength;
    private boolean ue;
    private String privacy_url;
    private String reward_callback_api;
    /**
     * Null when the response has no preload key, so check it before asking for placements.
     */
    private CTPreloadInfo preload;

    public int getCode() {
        return code;
    }

    public JsonObject getContext() {
        return context;
    }

    public String getBid_api() {
        return bid_api;
    }

    public String getEvent_api() {
        return event_api;
    }

    public int getEvent_pushtime() {
        return event_pushtime;
    }

    public int getEvent_pushlength() {
        return event_pushlength;
    }

    public boolean isUe() {
        return ue;
    }

    public String getPrivacy_url() {
        return privacy_url;
    }

    public String getReward_callback_api() {
        return reward_callback_api;
    }

    public CTPreloadInfo getPreload() {
        return preload;
    }

}
