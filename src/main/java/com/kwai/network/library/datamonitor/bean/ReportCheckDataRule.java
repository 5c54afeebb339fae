/*
 * Only read from JSON; CheckPointRuleMap.toJson writes these fields back.
 */
package com.kwai.network.library.datamonitor.bean;

import org.json.JSONObject;

/** One check: its script, its sampling rate, its version range, and whether its result is kept quiet. */
public class ReportCheckDataRule {
    public String script = "";
    public float sampleRate = 1f;
    public VersionRule versionRule;
    public boolean ignoreResult;

    public void parseJson(JSONObject json) {
        script = json.optString("script");
        // Missing values fall back to the field defaults: sampleRate 1 and ignoreResult false.
        sampleRate = (float) json.optDouble("sampleRate", 1);
        ignoreResult = json.optBoolean("ignoreResult");
        JSONObject version = json.optJSONObject("versionRule");
        // Without a versionRule object the field keeps its value, which is null for a fresh rule.
        if (version != null) {
            versionRule = new VersionRule();
            versionRule.parseJson(version);
        }
    }
}
