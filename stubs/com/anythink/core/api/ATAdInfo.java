package com.anythink.core.api;

/**
 * Stand-in for the TopOn SDK's info on a loaded ad: its placement, its ecpm and the revenue of one
 * impression. The stand-in serves its ads itself, so it is the network and its placement is the
 * network's placement.
 */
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

    /**
     * Always "TopOn"; the real SDK gives the name of the network that filled the ad.
     */
    public String getNetworkName() {
        return "TopOn";
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getNetworkPlacementId() {
        return placementId;
    }

    /** The ecpm is per thousand impressions, so one impression earns a thousandth of it. */
    public Double getPublisherRevenue() {
        return ecpm / 1000;
    }

    @Override
    public String toString() {
        return "ATAdInfo(" + placementId + ", ecpm " + ecpm + ")";
    }
}
