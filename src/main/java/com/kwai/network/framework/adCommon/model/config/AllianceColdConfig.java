/*
 * Groups two JSON models of the cold-start config and cannot itself be instantiated.
 * CdnDomainsConfig hands both directions of conversion to a new CdnDomainsConfigParser made for
 * each call. CdnConfigItem converts its three string lists itself and is the element type that
 * configs holds.
 */
package com.kwai.network.framework.adCommon.model.config;

import com.kwai.network.core.CdnDomainsConfigParser;
import com.kwai.network.core.JsonModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The SDK's cold-start config: the API hosts per country and the CDN lists that refresh them. */
public final class AllianceColdConfig {
    private AllianceColdConfig() {
    }

    /** {"version": n, "configs": [item, ...]} */
    public static class CdnDomainsConfig implements JsonModel {
        public int version;
        /**
         * Starts null; unlike CdnConfigItem's lists, it has no default value.
         */
        public List<CdnConfigItem> configs;

        @Override
        public void parseJson(JSONObject json) {
            new CdnDomainsConfigParser().parseJson(this, json);
        }

        @Override
        public JSONObject toJson() {
            return new CdnDomainsConfigParser().toJson(this, null);
        }
    }

    /**
     * One host set: the countries it serves ("GLOBAL" for all), its hosts (the first is the main
     * host), and the CDN URLs that give a fresh CdnDomainsConfig.
     */
    public static class CdnConfigItem implements JsonModel {
        public List<String> countries;
        public List<String> hosts;
        public List<String> cdnUrls;

        @Override
        public void parseJson(JSONObject json) {
            // A null object leaves the lists as they were; any other object replaces all three.
            if (json == null) {
                return;
            }
            // After a parse each list is non-null: a missing key, or one that is not an array,
            // gives an empty list.
            countries = strings(json.optJSONArray("countries"));
            hosts = strings(json.optJSONArray("hosts"));
            cdnUrls = strings(json.optJSONArray("cdnUrls"));
        }

        @Override
        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                // Null lists are written as empty arrays, so the output always carries all three
                // keys.
                json.put("countries", new JSONArray(countries == null ? new ArrayList<>() : countries));
                json.put("hosts", new JSONArray(hosts == null ? new ArrayList<>() : hosts));
                json.put("cdnUrls", new JSONArray(cdnUrls == null ? new ArrayList<>() : cdnUrls));
            } catch (org.json.JSONException ignored) {
            }
            return json;
        }

        /**
         * Prints the item as its JSON text, so an item that was never parsed prints three empty
         * arrays.
         */
        @Override
        public String toString() {
            return toJson().toString();
        }

        /**
         * optString turns entries that are not strings into text, so the number 5 becomes 5.
         */
        private static List<String> strings(JSONArray array) {
            List<String> list = new ArrayList<>();
            for (int i = 0; array != null && i < array.length(); i++) {
                list.add(array.optString(i));
            }
            return list;
        }
    }
}
