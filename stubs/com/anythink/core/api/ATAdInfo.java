package com.anythink.core.api;

/** Stand-in for the TopOn SDK's info on a loaded ad: its placement and its ecpm. */
public class ATAdInfo {
    private final String placementId;
    private final double ecpm;

    public ATAdInfo(String placementId, double ecpm) {
        this.placementId = placementId;
        this.ecpm = ecpm;
    }

    public double getEcpm() {
        return ecpm;
    }

    @Override
    public String toString() {
        return "ATAdInfo(" + placementId + ", ecpm " + ecpm + ")";
    }
}
