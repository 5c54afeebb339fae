/*
 * Runs monitoring rules from a CheckPointRuleMap against data and collects the matches as JSON.
 * parseDataWithDefaults is the entry point: it splits a collection into its elements and hands
 * each one to parseDataObject. For each rule, parseDataObject applies sampling, a version gate and
 * the rule's script. It reports each match to ruleCallback and merges all matches into one object.
 * compareVersion supports the version gate, and mergeResults joins per-element results.
 */
package com.kwai.network.core

import com.kwai.network.library.datamonitor.bean.CheckPointRuleMap
import com.kwai.network.library.datamonitor.bean.ReportCheckDataRule
import com.kwai.network.library.datamonitor.bean.VersionRule
import org.json.JSONObject
import kotlin.math.max

class ConditionDataParser(val ruleCallback: ((String, JSONObject?, JSONObject) -> Unit)?, val ruleMaps: HashMap<String, CheckPointRuleMap>?) {

    /**
     * Compares dot-separated versions part by part, with a missing part counting as 0, so "1.2"
     * equals "1.2.0". Comparing "1.2.21" with "1.10" gives -1, because 2 < 10 at the second part.
     * Either side being empty gives 1, so an empty lowerLimit or upperLimit never excludes a rule
     * in the gate below.
     */
    fun compareVersion(v1: String, v2: String): Int {
        if(v1.isEmpty() || v2.isEmpty()){
            return 1
        }
        val parts1 = v1.split(".")
        val parts2 = v2.split(".")
        val maxLen = max(parts1.size, parts2.size)
        for (i in 0 until maxLen){
            val part1 = if(parts1.size > i) parts1[i].parseIntSafe() else 0
            val part2 = if(parts2.size > i) parts2[i].parseIntSafe() else 0
            if(part1 != part2 ){
                return if(part1 > part2) 1 else -1
            }
        }
        return 0
    }

    /**
     * Each non-empty object is keyed as "Object" plus its list index, so skipped entries leave
     * gaps: [empty, a] gives only "Object1".
     */
    fun mergeResults(list: List<JSONObject?>): JSONObject {
        val result = JSONObject()
        list.forEachIndexed { index, json ->
            if (json != null && json.length() != 0) {
                result.put("Object$index", json)
            }
        }
        return result
    }

    fun parseDataObject(data: Any?, rule: CheckPointRuleMap, extra: JSONObject?): JSONObject {
        if (data == null) {
            return JSONObject()
        }
        val resultList = ArrayList<JSONObject?>()
        rule.rules?.entries?.forEach {
            var extraData: JSONObject? = null
            // The extra script runs against the data with no rule map or callback. Its result,
            // minus the "script" key and merged with extra, becomes the context passed to
            // ruleCallback for this rule.
            if(rule.extraScript.isNotEmpty()){
                val json = ConditionScript2(data, null, null).runScript(rule.extraScript).json
                json.remove("script")
                ConditionResultHandler.mergeResult(json, extra)
                extraData = json
            }else{
                extraData = extra
            }
            // Sampling compares nextFloat, which lies in [0, 1), with sampleRate, so a rate of 1.0
            // always passes.
            val key: String = it.key
            val value: ReportCheckDataRule = it.value
            Logger.debug("ConditionDataParser", "start verify:${data}, script:${value.script}")
            //概率采样
            if (MonitorRandom.random.nextFloat() <= value.sampleRate) {
                //版本判断
                val versionRule: VersionRule? = value.versionRule
                // A rule is skipped when the fixed version "1.2.21" is below lowerLimit or above
                // upperLimit.
                if(versionRule != null && (compareVersion("1.2.21", versionRule.lowerLimit) < 0 || compareVersion(versionRule.upperLimit, "1.2.21") < 0)){
                    Logger.debug("ConditionDataParser", "$key not in version control")
                    return@forEach
                }
                //具体规则判断
                val startTime = System.currentTimeMillis()
                val runJson = ConditionScript2(data, ruleMaps, ruleCallback).runScript(value.script)
                // Any script result other than JsonWrapperPrimary counts as a match. When
                // ignoreResult is set, the rule is logged as a mismatch and nothing is recorded.
                if (runJson !is ScriptResult.JsonWrapperPrimary && !value.ignoreResult) {
                    resultList.add(JSONObject().let {
                        // Elapsed time is in milliseconds and stored as a string.
                        it.put("use_time", (System.currentTimeMillis() - startTime).toString())
                        it.put("script_value", runJson.json)
                        Logger.debug("ConditionDataParser", "end verify Match:$it")
                        // The callback gets the bare record, while the result list gets it wrapped
                        // under the rule key.
                        ruleCallback?.invoke(key, extraData, it)
                        return@let JSONObject().put(key, it)
                    })
                } else {
                    Logger.debug("ConditionDataParser", "end verify MisMatch")
                }
            } else{
                Logger.debug("ConditionDataParser", "$key not hit data monitor")
            }
        }
        Logger.debug("ConditionDataParser", "start mergeResult")
        val mergeJson = JSONObject()
        // The per-rule objects, each shaped {key: record}, are merged into a single object that is
        // returned.
        for (json in resultList) {
            if (json == null) {
                continue
            }
            ConditionResultHandler.mergeResult(mergeJson, json)
        }
        Logger.debug("ConditionDataParser", "end mergeResult :$mergeJson")
        return mergeJson
    }

    /**
     * A null input gives an empty object. A collection gives mergeResults over its elements
     * ({"Object0": ..., ...}), while any other value gives parseDataObject's result unwrapped.
     */
    fun parseDataWithDefaults(data: Any?, ruleMap: CheckPointRuleMap, extra: JSONObject? = null): JSONObject{
        return when(data){
            null -> JSONObject()
            is Collection<*> -> {
                val resultList = ArrayList<JSONObject>()
                data.forEach outer@ { eachData ->
                    Logger.debug("ConditionDataParser", "start parseDataObject data:$eachData")
                    resultList.add(parseDataObject(eachData, ruleMap, extra))
                    Logger.debug("ConditionDataParser", "end parseDataObject data:$eachData")
                }
                mergeResults(resultList)
            }
            else -> parseDataObject(data, ruleMap, extra)
        }
    }

}
