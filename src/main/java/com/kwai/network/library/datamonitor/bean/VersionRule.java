/*
 * Holds two version strings. Each conversion is done by a new VersionRuleParser made for that
 * call, and no version comparison happens in this class.
 */
package com.kwai.network.library.datamonitor.bean;

import com.kwai.network.core.JsonModel;
import com.kwai.network.core.VersionRuleParser;

import org.json.JSONObject;

/** The SDK versions a rule applies to; an empty limit leaves that side open. */
public class VersionRule implements JsonModel {
    public String lowerLimit = "";
    public String upperLimit = "";

    @Override
    public void parseJson(JSONObject json) {
        new VersionRuleParser().parseJson(this, json);
    }

    @Override
    public JSONObject toJson() {
        return new VersionRuleParser().toJson(this, null);
    }
}
