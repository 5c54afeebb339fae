/*
 * Looks up a value by key. When a rule exists for the given tag, it parses that value and merges
 * the outcome into the host's script result.
 */
package com.kwai.network.core

class ConditionScript(name: String, argCount: Int, val outer: ConditionOuter) : ScriptFunction(name, argCount) {

    override fun execute(
        context: ScriptContext?,
        mainJson: Any?,
        type: Any?,
    ): Any {
        val host = outer.host
        val checkTagName = type as? String ?: ""
        val parseKey = mainJson as? String ?: ""
        // Returns 1 when the looked-up value is empty and 0 otherwise, even when no rule matches
        // the tag.
        var result = 1
        val parseValue = host.getValue(parseKey, true)
        if (!host.isEmptyValue(parseValue)) {
            // 获取与该checkTag标记匹配的规则
            val rule = host.commonRules?.get(checkTagName)
            if (rule != null) {
                Logger.info("ConditionScript", "start parseData")
                val results = ConditionDataParser(host.onErrorDetected, host.commonRules)
                    .parseDataWithDefaults(parseValue, rule)
                ConditionResultHandler.mergeResult(host.scriptResult, results)
                Logger.info("ConditionScript", "end parseData")
            }
            result = 0
        }
        return result
    }
}
