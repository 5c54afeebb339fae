/*
 * Callback interface that receives a single result as a JSONObject.
 */
package com.yg.common;

import org.json.JSONObject;

public interface SplashCallback {
   void onResult(JSONObject result);
}
