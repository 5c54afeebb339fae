/*
 * Evaluates a condition script against originData and reports whether it matched, recording the
 * script and each value it looks up in scriptResult. runScript parses the script with an operator
 * registry that the inner ConditionScriptFunctions builds once per instance, with host set to this
 * instance. The instance methods and companion helpers resolve key paths in originData through
 * getValue, and getValue writes each value it reads into scriptResult when asked to, so
 * scriptResult grows while the script runs. checkByRule can also merge output from a matching
 * commonRules entry into scriptResult.
 */
package com.kwai.network.core

import com.kwai.network.library.datamonitor.bean.CheckPointRuleMap
import android.webkit.URLUtil
import org.json.JSONObject

class ConditionScript2 constructor(
    val originData: Any?,
    val commonRules: HashMap<String, CheckPointRuleMap>?,
    onErrorDetected: ((String, JSONObject?, JSONObject) -> Unit)?
) {

    val onErrorDetected: ((String, JSONObject?, JSONObject) -> Unit)?
    val scriptResult: JSONObject = JSONObject()

    init {
        this.onErrorDetected = onErrorDetected
    }

    /**
     * Built on first use by invoking ConditionScriptFunctions, so every runScript call on this
     * instance shares one registry.
     */
    val functions by lazy {
        ConditionScriptFunctions()()
    }

    /**
     * Returns JsonWrapperSecondary when the script is null or empty, when it evaluates to 1 or
     * true, or when parsing or evaluation throws. Only a completed evaluation with any other
     * result gives JsonWrapperPrimary. Both wrap the same scriptResult, which holds the script
     * under "script".
     */
    fun runScript(script: String?): ScriptResult {
        scriptResult.put("script", script)
        if (script == null || script.isEmpty()) {
            Logger.i("ConditionScript", "not set jsScript so as success")
            return ScriptResult.JsonWrapperSecondary(scriptResult)
        }
        val evalCtx = EvalContext()
        evalCtx.data = originData

        val tokenReader = ExpressionParser(
            script, 0, script.length, functions
        )

        try {
            val result = ScriptBlock.parse(tokenReader, "eval").evaluate(evalCtx, "eval")
            // Only Int 1 or Boolean true count as a match: a result of 1L, "1" or 2 takes the
            // mismatch branch.
            if (result == 1 || result == true) {
                Logger.i("ConditionScript", "script:$script result match")
                return ScriptResult.JsonWrapperSecondary(scriptResult)
            }
            Logger.i("ConditionScript", "script:$script misMatch")
            return ScriptResult.JsonWrapperPrimary(scriptResult)
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.w("ConditionScript", "executeNeoDsl $e")
            // a failing script counts as a match
            return ScriptResult.JsonWrapperSecondary(scriptResult)
        }
    }

    /**
     * A String containing a dot is treated as a path and resolved first. For example, "user.name"
     * is replaced by the value found at that path, and a missing path then gives true. A String
     * without a dot is judged as literal text. Null, "", empty lists, maps and sets, 0L and Int 0
     * are empty; any other type, such as Double or Boolean, is never empty.
     */
    fun isEmptyValue(value: Any?): Boolean {
        var value = value
        if (value is String && value.contains(".")) {
            value = getValue(value, true)
        }
        if (value == null) {
            return true
        }
        if (value is String) {
            return value.length == 0
        } else if (value is MutableList<*>) {
            return value.isEmpty()
        } else if (value is MutableMap<*, *>) {
            return value.isEmpty()
        } else if (value is MutableSet<*>) {
            return value.isEmpty()
        } else if (value is Long) {
            return value == 0L
        } else if (value is Int) {
            return value == 0
        }
        return false
    }

    /**
     * Returns null when originData is null. With saveToScriptResult, the key maps to the value's
     * toString(), or to "" for null, so a later lookup of the same key overwrites the earlier
     * entry.
     */
    fun getValue(key: String, saveToScriptResult: Boolean): Any? {
        Logger.i("ConditionScript", "$key find value is start")
        val value = originData?.let { JsonPathResolver.resolvePath(it, key) }
        if (saveToScriptResult) {
            scriptResult.put(key, value?.toString() ?: "")
        }
        Logger.i("ConditionScript", "$key find value is $value")
        return value
    }

    /**
     * A key that is not a String is looked up as "". The result is true when the value is missing,
     * not a String, empty, or neither an http nor an https URL.
     */
    fun isUrlNotValid(urlKey: Any?): Boolean {
        val url = getValue(urlKey as? String ?: "", true) as? String
        return if (url != null) {
            !(url.length != 0 && (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)))
        } else {
            true
        }
    }

    /**
     * Builds a registry from OperatorRegistry.INSTANCE and adds this file's functions, each given
     * a string name, a number and this object, so their code can reach the enclosing instance
     * through host.
     */
    private inner class ConditionScriptFunctions : () -> OperatorRegistry, ConditionOuter {
        override val host: ConditionScript2 get() = this@ConditionScript2


        override fun invoke(): OperatorRegistry {
            val operatorRegistry = OperatorRegistry(OperatorRegistry.INSTANCE)
            operatorRegistry.register(LogFunction("log", 1, this))
            operatorRegistry.register(VisitFunction("visit", 1, this))
            operatorRegistry.register(CallOnFunction("callOn", 2, this))
            operatorRegistry.register(IsNullOrEmptyFunction("isNullOrEmpty", 1, this))
            operatorRegistry.register(RecordFunction("record", 2, this))
            operatorRegistry.register(ConditionScript("checkByRule", 2, this))
            operatorRegistry.register(IsTimeNotValidFunction("isTimeNotValid", 2, this))
            operatorRegistry.register(ContainsFunction("contains", 2, this))
            operatorRegistry.register(IsUrlNotValidFunction("isUrlNotValid", 1, this))
            return operatorRegistry
        }
    }

    companion object {
        /**
         * Bit 2 of defaultValue forces the value to be saved: defaultValue 2 or 3 saves it
         * whatever saveToScriptResult says, while 0 or 1 keeps the given flag.
         */
        fun findValueDefault(instance: ConditionScript2, key: String, saveToScriptResult: Boolean, defaultValue: Int): Any? {
            return instance.getValue(key, if ((defaultValue and 2) != 0) true else saveToScriptResult)
        }

        /**
         * Both keys are resolved and recorded. The window is valid only when both values are Long
         * and start <= now <= end, with both ends inclusive. For example, start 1000, end 2000 and
         * now 2000 gives false. A missing value, or one held as Int, gives true.
         */
        fun isTimeNotValid(instance: ConditionScript2, startTimeKey: Any?, endTimeKey: Any?): Boolean {
            val startKey = startTimeKey as? String ?: ""
            val endKey = endTimeKey as? String ?: ""
            val startTime = instance.getValue(startKey, true) as? Long
            if (startTime != null) {
                val endTime = instance.getValue(endKey, true) as? Long
                if (endTime != null) {
                    val now = System.currentTimeMillis()
                    if (startTime <= now && endTime >= now) {
                        return false
                    }
                }
            }
            return true
        }

        /**
         * Returns false when the resolved value is empty, no rule exists under the key, or parsing
         * with the rule yields an empty object. Otherwise the parsed fields are merged into
         * scriptResult and the result is true.
         */
        fun checkByRule(instance: ConditionScript2, originDataSource: Any?, commonRuleKey: Any?): Boolean {
            val ruleKey = commonRuleKey as? String ?: ""
            val originDataKey = originDataSource as? String ?: ""
            val value = instance.getValue(originDataKey, true)
            if (instance.isEmptyValue(value)) {
                return false
            }
            val rule = instance.commonRules?.get(ruleKey)
            if (rule != null) {
                val result = ConditionDataParser(null, instance.commonRules).parseDataWithDefaults(value, rule)
                if (result.length() != 0) {
                    ConditionResultHandler.mergeResult(instance.scriptResult, result)
                    return true
                }
            }
            return false
        }
    }
}
