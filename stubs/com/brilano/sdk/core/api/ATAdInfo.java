package com.brilano.sdk.core.api;

/**
 * Stand-in for the mediation SDK's impression info: the getters the revenue reporters read.
 */
public interface ATAdInfo {
    String getNetworkName();

    String getPlacementId();

    String getNetworkPlacementId();

    Double getPublisherRevenue();
}
