/*
 * Converts a DataCheckRuleMap to and from JSON, reading and writing its two maps of
 * CheckPointRuleMap entries under the keys commonRules and checkPoint.
 */
package com.kwai.network.core;

import com.kwai.network.library.datamonitor.bean.CheckPointRuleMap;
import com.kwai.network.library.datamonitor.bean.DataCheckRuleMap;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class DataCheckRuleParser implements ConfigParser {
    @Override
    public void parseJson(JsonModel model, JSONObject object) {
        DataCheckRuleMap dataCheckRuleMap = (DataCheckRuleMap) model;
        // A null object leaves the model untouched. Otherwise both maps are always replaced with
        // new ones, and a missing section yields an empty map.
        if (object != null) {
            JSONObject commonRules = object.optJSONObject("commonRules");
            if (commonRules == null) {
                commonRules = new JSONObject();
            }
            dataCheckRuleMap.commonRules = new HashMap();
            Iterator<String> keys = commonRules.keys();
            while (keys.hasNext()) {
                String ruleName = keys.next();
                try {
                    CheckPointRuleMap rule = new CheckPointRuleMap();
                    rule.parseJson(commonRules.optJSONObject(ruleName));
                    // The put comes after parsing, so an entry whose parse throws is dropped and
                    // the loop moves on to the next key.
                    dataCheckRuleMap.commonRules.put(ruleName, rule);
                } catch (Exception ignored) {
                }
            }
            JSONObject checkPoints = object.optJSONObject("checkPoint");
            if (checkPoints == null) {
                checkPoints = new JSONObject();
            }
            dataCheckRuleMap.checkPoints = new HashMap();
            // The check points get the same handling: each key becomes one parsed
            // CheckPointRuleMap, and failed entries are skipped.
            Iterator<String> checkPointKeys = checkPoints.keys();
            while (checkPointKeys.hasNext()) {
                String checkPoint = checkPointKeys.next();
                try {
                    CheckPointRuleMap rule = new CheckPointRuleMap();
                    rule.parseJson(checkPoints.optJSONObject(checkPoint));
                    dataCheckRuleMap.checkPoints.put(checkPoint, rule);
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    public JSONObject toJson(JsonModel model, JSONObject object) {
        DataCheckRuleMap dataCheckRuleMap = (DataCheckRuleMap) model;
        if (object == null) {
            object = new JSONObject();
        }
        // Writes under the same keys that parseJson reads, so the output can be parsed back. A
        // null input object is replaced by a new one.
        AllianceUtils.putMapJson(object, "commonRules", dataCheckRuleMap.commonRules);
        AllianceUtils.putMapJson(object, "checkPoint", dataCheckRuleMap.checkPoints);
        return object;
    }
}
