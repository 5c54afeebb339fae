/*
 * Adds onRewarded, which also receives a free-form extra map, to the shared ad callbacks.
 */
package io.carty.bidad.sdk.openapi.reward;

import io.carty.bidad.sdk.openapi.CTBaseAd;
import io.carty.bidad.sdk.openapi.interfaces.ICTAdListener;

import java.util.Map;

public interface CTRewardAdListener extends ICTAdListener {
    void onRewarded(CTBaseAd ad, Map<String, Object> extra);
}
