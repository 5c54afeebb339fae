/*
 * The config is passed on both outcomes, so a failed init still exposes it.
 */
package modules;

import org.json.JSONObject;

/**
 * Result of SdkManager.initAds; both sides receive the current config.
 */
public interface InitCallback {
    void onSuccess(JSONObject config);

    void onFail(JSONObject config);
}
