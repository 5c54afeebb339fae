package com.applovin.mediation.adapter.parameters;

import android.os.Bundle;

/**
 * Stand-in for the AppLovin MAX SDK's parameters of one ad request to an adapter: the placement id
 * and the custom parameters set for the custom network's ad unit.
 */
public class MaxAdapterResponseParameters {
    /**
     * Only these two values exist here, while MAX's parameters also carry server parameters and a
     * bid response.
     */
    private final String thirdPartyAdPlacementId;
    private final Bundle customParameters;

    public MaxAdapterResponseParameters(String thirdPartyAdPlacementId, Bundle customParameters) {
        this.thirdPartyAdPlacementId = thirdPartyAdPlacementId;
        this.customParameters = customParameters;
    }

    public String getThirdPartyAdPlacementId() {
        return thirdPartyAdPlacementId;
    }

    public Bundle getCustomParameters() {
        return customParameters;
    }
}
