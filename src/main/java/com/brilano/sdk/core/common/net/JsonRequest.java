/*
 * Builds a JSON request from a RequestConfig, which supplies the code, URL, header JSON and body
 * JSON on each call. Headers are parsed from the config's JSON header string into a map. The body
 * adds "ofl": 1 unless disableOfl ran first, and goes through gzip when the header string mentions
 * "gzip". Context, response parsing, extras, content type and charset return null, and the start
 * and error hooks do nothing.
 */
package com.brilano.sdk.core.common.net;

import android.content.Context;

import com.brilano.sdk.core.api.AdError;
import com.brilano.sdk.core.common.policy.RequestConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public final class JsonRequest extends BaseRequest {
    /**
     * Read on every getter call, so a null config fails in getCode, getUrl and buildBody.
     */
    RequestConfig config;

    // 是否开启OFL (默认开启)
    boolean oflEnabled = true;

    @Override
    protected final Context getContext() {
        return null;
    }

    @Override
    protected final Object parseResponse(Object input) {
        return null;
    }

    @Override
    protected final void onError(AdError error) {

    }

    public JsonRequest(RequestConfig config) {
        this.config = config;
    }

    @Override
    protected final int getCode() {
        return config.code;
    }

    @Override
    protected final String getUrl() {
        return config.url;
    }

    @Override
    protected final void onStart() {

    }

    @Override
    protected final Map<String, Object> getExtras() {
        return null;
    }

    @Override
    protected final Map<String, String> getHeaders() {
        final String headersStr = config.headers;
        final Map<String, String> headers = new HashMap<>();
        JSONObject headersObj;
        // If the header string does not parse as a JSON object, the exception is swallowed and an
        // empty map is returned.
        try {
            headersObj = new JSONObject(headersStr);
            Iterator<String> keys = headersObj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns non-string values into text, so a value of 5 becomes "5".
                String value = headersObj.optString(key);
                headers.put(key, value);
            }
        } catch (Exception ignored) {

        }
        return headers;
    }

    @Override
    protected final String getContentType() {
        return null;
    }

    @Override
    protected final String getCharset() {
        return null;
    }

    // 请求头中包含 gzip 时压缩请求体
    @Override
    protected final byte[] buildBody() {
        String headersStr = config.headers;
        // A plain substring test on the raw header string, so "gzip" in any key or value turns
        // compression on.
        boolean gzipEnabled = headersStr != null && headersStr.contains("gzip");
        JSONObject bodyObj = null;
        try {
            bodyObj = new JSONObject(config.body);
            // disableOfl must run before buildBody for the field to be left out.
            if (oflEnabled) {
                bodyObj.put("ofl", 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the body JSON fails to parse, bodyObj stays null and an empty byte array is sent.
        if (gzipEnabled) {
            return bodyObj != null ? gzip(bodyObj.toString()) : new byte[0];
        } else {
            // getBytes without an argument encodes with the platform default charset.
            return bodyObj != null ? bodyObj.toString().getBytes() : new byte[0];
        }
    }

    @Override
    protected final boolean isRetryable() {
        return true;
    }

    public final RequestConfig getConfig() {
        return config;
    }

    public final void disableOfl() {
        this.oflEnabled = false;
    }

}
