package app.sdkinit;

import org.json.JSONObject;

/**
 * Result callback: onSuccess receives a JSON object, and onFail receives a message.
 */
public interface JsonResultListener {
    void onSuccess(JSONObject data);

    void onFail(String error);
}
