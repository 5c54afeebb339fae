/*
 * Holds the bid request body: the sdk, app and device inherited from CTOpenApi plus the request
 * id, placement, impression list, source, regs and user. Callers fill it only through setters, and
 * since it has no getters its content is read from the fields themselves. A field never set stays
 * null.
 */
package io.carty.bidad.sdk.internal.network.api;

import io.carty.bidad.sdk.internal.network.api.bean.CTImpInfo;
import io.carty.bidad.sdk.internal.network.api.bean.CTPlacementInfo;
import io.carty.bidad.sdk.internal.network.api.bean.CTRegsInfo;
import io.carty.bidad.sdk.internal.network.api.bean.CTSourceInfo;
import io.carty.bidad.sdk.internal.network.api.bean.CTUserInfo;
import java.util.ArrayList;

/**
 * Body of the bid request.
 */
public class CTBidApi extends CTOpenApi {
    private String id;
    private CTPlacementInfo placement;
    /**
     * Each CTImpInfo in this list always carries id "1" and secure 1, as that class has no
     * setters.
     */
    private ArrayList<CTImpInfo> imp;
    private CTSourceInfo source;
    private CTRegsInfo regs;
    private CTUserInfo user;

    public void setId(String id) {
        this.id = id;
    }

    public void setPlacement(CTPlacementInfo placement) {
        this.placement = placement;
    }

    public void setImp(ArrayList<CTImpInfo> imp) {
        this.imp = imp;
    }

    public void setSource(CTSourceInfo source) {
        this.source = source;
    }

    public void setRegs(CTRegsInfo regs) {
        this.regs = regs;
    }

    public void setUser(CTUserInfo user) {
        this.user = user;
    }

}
