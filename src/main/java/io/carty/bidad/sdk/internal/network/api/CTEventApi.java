/*
 * Event upload body: adds a suuid, a time and the list of events to CTOpenApi's sdk, app and
 * device, all set by the caller before sending.
 */
package io.carty.bidad.sdk.internal.network.api;

import io.carty.bidad.sdk.DetailedEvent;
import java.util.ArrayList;

/**
 * Body of an event upload: the cached events (cb) with the sdk, app and device.
 */
public class CTEventApi extends CTOpenApi {
    private String suuid;
    /**
     * Sent as given; this class reads no clock and checks no unit.
     */
    private long time;
    private ArrayList<DetailedEvent> cb;

    public void setSuuid(String suuid) {
        this.suuid = suuid;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setCb(ArrayList<DetailedEvent> cb) {
        this.cb = cb;
    }

}
