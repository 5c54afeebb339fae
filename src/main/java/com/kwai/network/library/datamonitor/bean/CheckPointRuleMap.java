/*
 * Converts one check point's rules between JSON and a map from name to rule. parseJson builds a
 * ReportCheckDataRule for each key under rules. toJson writes each rule's fields inline, using the
 * keys that ReportCheckDataRule.parseJson reads, because that class has no toJson of its own.
 */
package com.kwai.network.library.datamonitor.bean;

import com.kwai.network.core.CheckRule;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * The checks of one check point (a data type): {"sampleRate", "extraScript", "rules": {name: rule}}.
 * extraScript gathers extra fields reported beside every failed check.
 */
public class CheckPointRuleMap implements CheckRule {
    public float sampleRate = 1f;
    public String extraScript = "";
    public HashMap<String, ReportCheckDataRule> rules = new HashMap<>();

    @Override
    public void parseJson(JSONObject json) {
        // A missing or non-numeric sampleRate gives 1, the same as the field's default.
        sampleRate = (float) json.optDouble("sampleRate", 1);
        extraScript = json.optString("extraScript");
        // Rebuilt on each parse, so rules dropped from the config disappear.
        rules = new HashMap<>();
        JSONObject items = json.optJSONObject("rules");
        if (items != null) {
            Iterator<String> keys = items.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                ReportCheckDataRule rule = new ReportCheckDataRule();
                rule.parseJson(items.optJSONObject(key));
                rules.put(key, rule);
            }
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // The float widens to a double, so 0.1f is written as 0.10000000149011612.
            json.put("sampleRate", sampleRate);
            json.put("extraScript", extraScript);
            JSONObject items = new JSONObject();
            for (String key : rules.keySet()) {
                ReportCheckDataRule rule = rules.get(key);
                JSONObject item = new JSONObject().put("script", rule.script).put("sampleRate", rule.sampleRate)
                        .put("ignoreResult", rule.ignoreResult);
                // versionRule is written only when present. This matches parseJson, which leaves
                // it null when the key is absent.
                if (rule.versionRule != null) {
                    item.put("versionRule", rule.versionRule.toJson());
                }
                items.put(key, item);
            }
            json.put("rules", items);
        } catch (org.json.JSONException ignored) {
        }
        return json;
    }
}
