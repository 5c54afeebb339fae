/*
 * Both maps start empty, not null, before any parse. Reading and writing go to a fresh
 * DataCheckRuleParser on each call, so this class keeps no parser between calls.
 */
package com.kwai.network.library.datamonitor.bean;

import com.kwai.network.core.DataCheckRuleParser;
import com.kwai.network.core.JsonModel;

import org.json.JSONObject;

import java.util.HashMap;

/** The data monitor's config: rules shared by name, and the rules of each check point (data type). */
public class DataCheckRuleMap implements JsonModel {
    public HashMap<String, CheckPointRuleMap> commonRules = new HashMap<>();
    public HashMap<String, CheckPointRuleMap> checkPoints = new HashMap<>();

    @Override
    public void parseJson(JSONObject json) {
        new DataCheckRuleParser().parseJson(this, json);
    }

    @Override
    public JSONObject toJson() {
        return new DataCheckRuleParser().toJson(this, null);
    }
}
