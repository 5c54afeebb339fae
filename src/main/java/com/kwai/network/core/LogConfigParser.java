/*
 * Copies the five integer settings of a log config between the model and a JSONObject. The model
 * must be an ObiwanConfig.LogConfig, or the casts throw ClassCastException.
 */
package com.kwai.network.core;

import com.kwai.network.library.log.obiwan.obiwan.upload.retrieve.azeroth.ObiwanConfig;

import org.json.JSONObject;

public class LogConfigParser implements ConfigParser {
    @Override
    public void parseJson(JsonModel model, JSONObject json) {
        ObiwanConfig.LogConfig config = (ObiwanConfig.LogConfig) model;

        if (json != null) {
            // optInt gives 0 for an absent or non-numeric key; a null json leaves every field
            // unchanged.
            config.retryCount = json.optInt("retryCount");
            config.retryDelay = json.optInt("retryDelay");
            config.timeout = json.optInt("timeout");
            config.checkInterval = json.optInt("checkInterval");
            config.maxUploadFileSize = json.optInt("maxUploadFileSize");
        }
    }

    @Override
    public JSONObject toJson(JsonModel model, JSONObject json) {
        ObiwanConfig.LogConfig config = (ObiwanConfig.LogConfig) model;
        if (json == null) {
            json = new JSONObject();
        }
        // Zero fields are left out, and parseJson reads a missing key back as 0, so a round trip
        // keeps the values.
        if (config.retryCount != 0) {
            AllianceUtils.putIntQuietly(json, "retryCount", config.retryCount);
        }
        if (config.retryDelay != 0) {
            AllianceUtils.putIntQuietly(json, "retryDelay", config.retryDelay);
        }
        if (config.timeout != 0) {
            AllianceUtils.putIntQuietly(json, "timeout", config.timeout);
        }
        if (config.checkInterval != 0) {
            AllianceUtils.putIntQuietly(json, "checkInterval", config.checkInterval);
        }
        if (config.maxUploadFileSize != 0) {
            AllianceUtils.putIntQuietly(json, "maxUploadFileSize", config.maxUploadFileSize);
        }
        return json;
    }
}
