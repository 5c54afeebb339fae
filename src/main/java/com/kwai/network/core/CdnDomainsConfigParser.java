/*
 * Converts the CDN domains section of the cold config, a version and a list of CdnConfigItem
 * entries, between JSON and AllianceColdConfig.CdnDomainsConfig; a model of any other type fails
 * the cast with ClassCastException.
 */
package com.kwai.network.core;

import com.kwai.network.framework.adCommon.model.config.AllianceColdConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CdnDomainsConfigParser implements ConfigParser {
  @Override
  public void parseJson(JsonModel model, JSONObject json) {
    AllianceColdConfig.CdnDomainsConfig config = (AllianceColdConfig.CdnDomainsConfig) model;
    parseConfig(config, json);
  }

  @Override
  public JSONObject toJson(JsonModel model, JSONObject json) {
    AllianceColdConfig.CdnDomainsConfig config = (AllianceColdConfig.CdnDomainsConfig) model;
    if (json == null) {
      json = new JSONObject();
    }
    int version = config.version;
    // A version of 0 is left out of the JSON, and parsing reads a missing version back as 0
    // through optInt, so the round trip keeps it.
    if (version != 0) {
      AllianceUtils.putIntQuietly(json, "version", version);
    }
    AllianceUtils.putListJson(json, "configs", config.configs);
    return json;
  }

  public void parseConfig(AllianceColdConfig.CdnDomainsConfig config, JSONObject json) {
    if (json != null) {
      config.version = json.optInt("version");
      // The list is always replaced, so JSON without a configs array yields an empty list, while a
      // null json leaves the model untouched.
      config.configs = new ArrayList<>();
      JSONArray array = json.optJSONArray("configs");
      if (array != null) {
        for (int i = 0; i < array.length(); i++) {
          AllianceColdConfig.CdnConfigItem item = new AllianceColdConfig.CdnConfigItem();
          item.parseJson(array.optJSONObject(i));
          config.configs.add(item);
        }
      }
    }
  }
}
