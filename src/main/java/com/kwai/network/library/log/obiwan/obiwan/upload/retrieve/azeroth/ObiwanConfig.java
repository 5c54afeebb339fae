/*
 * Wraps LogConfig in a holder class that cannot be instantiated. LogConfig's five ints are 0 until
 * parsed, and both of its conversions go to a new LogConfigParser made for each call.
 */
package com.kwai.network.library.log.obiwan.obiwan.upload.retrieve.azeroth;

import com.kwai.network.core.JsonModel;
import com.kwai.network.core.LogConfigParser;

import org.json.JSONObject;

/** The log upload config. */
public final class ObiwanConfig {
    private ObiwanConfig() {
    }

    /** Retries, their delay, the timeout, the check interval and the largest file uploaded. */
    public static class LogConfig implements JsonModel {
        public int retryCount;
        public int retryDelay;
        public int timeout;
        public int checkInterval;
        public int maxUploadFileSize;

        @Override
        public void parseJson(JSONObject json) {
            new LogConfigParser().parseJson(this, json);
        }

        @Override
        public JSONObject toJson() {
            return new LogConfigParser().toJson(this, null);
        }
    }
}
