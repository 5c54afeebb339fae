/*
 * Placement part of bid and reward bodies, filled only through setters. w and h stay 0 and
 * placement_uid stays null unless they are set.
 */
package io.carty.bidad.sdk.internal.network.api.bean;

import java.io.Serializable;

/**
 * The placement of a bid or reward request and the requested size.
 */
public class CTPlacementInfo implements Serializable {
    private String placement_uid;
    private int w;
    private int h;

    public void setPlacement_uid(String placement_uid) {
        this.placement_uid = placement_uid;
    }

    public void setW(int w) {
        this.w = w;
    }

    public void setH(int h) {
        this.h = h;
    }
}
