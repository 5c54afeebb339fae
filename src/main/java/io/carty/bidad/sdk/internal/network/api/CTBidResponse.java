/*
 * Read-only view of a parsed bid response; it has only getters, so its content comes from
 * deserialization. Any of the three fields is null when the response leaves it out, so callers
 * must check before use.
 */
package io.carty.bidad.sdk.internal.network.api;

import com.google.gson.JsonObject;
import io.carty.bidad.sdk.internal.network.api.bean.CTAdConfInfo;
import io.carty.bidad.sdk.internal.network.api.bean.CTPayloadInfo;

/**
 * The bid endpoint's answer: the winning bids (payload), the placement's ad config and a context echoed into events.
 */
public class CTBidResponse implements java.io.Serializable {
    /**
     * Kept as an untyped JsonObject, so its keys pass through without a matching class.
     */
    private JsonObject context;
    private CTPayloadInfo payload;
    private CTAdConfInfo adconf;

    public JsonObject getContext() {
        return context;
    }

    public CTPayloadInfo getPayload() {
        return payload;
    }

    public CTAdConfInfo getAdconf() {
        return adconf;
    }

}
