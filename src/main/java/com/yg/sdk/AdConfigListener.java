/*
 * Both callbacks take a JSONObject, and a failure may carry an empty one.
 */
package com.yg.sdk;

import org.json.JSONObject;

/** Result of a config or id request made through NativeBridge. */
public interface AdConfigListener {
    void onSuccess(JSONObject jsonObject);

    void onFailure(JSONObject jsonObject);
}
