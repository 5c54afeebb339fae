/*
 * Converts a VersionRule's lowerLimit and upperLimit to and from JSON. The two directions treat
 * emptiness symmetrically: a JSON null or a missing key becomes an empty string when read, and
 * null or empty limits are left out when written.
 */
package com.kwai.network.core;

import com.kwai.network.library.datamonitor.bean.VersionRule;

import org.json.JSONObject;

public class VersionRuleParser implements ConfigParser {

    @Override
    public void parseJson(JsonModel jsonModel, JSONObject json) {
        // The model must be a VersionRule; any other JsonModel fails this cast.
        VersionRule versionRule = (VersionRule) jsonModel;
        if (json != null) {
            // optString gives an empty string for a missing key, but it gives the text "null" for
            // an explicit JSON null, which the next check turns back into an empty string.
            versionRule.lowerLimit = json.optString("lowerLimit");
            if (JSONObject.NULL.toString().equals(versionRule.lowerLimit)) {
                versionRule.lowerLimit = "";
            }
            versionRule.upperLimit = json.optString("upperLimit");
            if (JSONObject.NULL.toString().equals(versionRule.upperLimit)) {
                versionRule.upperLimit = "";
            }
        }
    }

    @Override
    public JSONObject toJson(JsonModel jsonModel, JSONObject json) {
        VersionRule versionRule = (VersionRule) jsonModel;
        // A null target gets a fresh object, so the caller always receives a JSONObject to use.
        if (json == null) {
            json = new JSONObject();
        }
        String lowerLimit = versionRule.lowerLimit;
        // Empty limits are skipped, so a rule read from JSON without limits writes back without
        // those keys.
        if (lowerLimit != null && !lowerLimit.equals("")) {
            AllianceUtils.putStringQuietly(json, "lowerLimit", versionRule.lowerLimit);
        }
        String upperLimit = versionRule.upperLimit;
        if (upperLimit != null && !upperLimit.equals("")) {
            AllianceUtils.putStringQuietly(json, "upperLimit", versionRule.upperLimit);
        }
        return json;
    }
}
