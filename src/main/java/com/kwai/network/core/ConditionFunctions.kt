/*
 * Each class receives a call's first argument as mainJson and its second as type. It reaches the
 * shared host's lookups, checks and result object through outer. CallOnFunction alone runs a
 * nested block, in a fresh ScriptContext.
 */
package com.kwai.network.core

import org.json.JSONObject

// The functions a condition script may call besides the built-ins; ConditionScript2 registers
// them. Checks answer Int 1 or 0, like the language's own comparisons.

private fun flag(value: Boolean): Int = if (value) 1 else 0

/** log(x): writes x to the log and gives 1. */
class LogFunction(name: String, argCount: Int, val outer: ConditionOuter) : ScriptFunction(name, argCount) {
    override fun execute(context: ScriptContext?, mainJson: Any?, type: Any?): Any {
        Logger.i("ConditionScript", "log: $mainJson")
        return 1
    }
}

/** visit("a.b"): the value under the key in the data, recorded in the script result. */
class VisitFunction(name: String, argCount: Int, val outer: ConditionOuter) : ScriptFunction(name, argCount) {
    override fun execute(context: ScriptContext?, mainJson: Any?, type: Any?): Any? {
        // A non-string argument is looked up as the empty key.
        return outer.host.getValue(mainJson as? String ?: "", true)
    }
}

/** callOn(value, {block}): runs the block with the value as its data and gives the block's value. */
class CallOnFunction(name: String, argCount: Int, val outer: ConditionOuter) : ScriptFunction(name, argCount) {
    override fun execute(context: ScriptContext?, mainJson: Any?, type: Any?): Any? {
        // Any argument other than a block throws IllegalArgumentException from require.
        require(type is Evalable) { "callOn() must be block: $type" }
        val inner = ScriptContext()
        inner.data = mainJson
        // The inner context takes the value as its data and the caller's variables, which are null
        // when there is no caller context.
        inner.variables = context?.variables
        return type.evaluate(inner, "callOn")
    }
}

/** isNullOrEmpty(value or "a.b"): 1 when the value, or the value under the key, is empty. */
class IsNullOrEmptyFunction(name: String, argCount: Int, val outer: ConditionOuter) : ScriptFunction(name, argCount) {
    override fun execute(context: ScriptContext?, mainJson: Any?, type: Any?): Any {
        return flag(outer.host.isEmptyValue(mainJson))
    }
}

/** record(key, value): puts the pair into the script result and gives 1. */
class RecordFunction(name: String, argCount: Int, val outer: ConditionOuter) : ScriptFunction(name, argCount) {
    override fun execute(context: ScriptContext?, mainJson: Any?, type: Any?): Any {
        // A null value is stored as JSONObject.NULL so that the key is kept; a null key becomes
        // "null", and a repeated key replaces the earlier value.
        outer.host.scriptResult.put(mainJson.toString(), type ?: JSONObject.NULL)
        return 1
    }
}

/** isTimeNotValid("start", "end"): 1 unless now lies between the two Long times in the data. */
class IsTimeNotValidFunction(name: String, argCount: Int, val outer: ConditionOuter) : ScriptFunction(name, argCount) {
    override fun execute(context: ScriptContext?, mainJson: Any?, type: Any?): Any {
        return flag(ConditionScript2.isTimeNotValid(outer.host, mainJson, type))
    }
}

/** contains("a.b", text): 1 when the value under the key holds the text. */
class ContainsFunction(name: String, argCount: Int, val outer: ConditionOuter) : ScriptFunction(name, argCount) {
    override fun execute(context: ScriptContext?, mainJson: Any?, type: Any?): Any {
        // A missing value gives 0 before any text is compared.
        val value = outer.host.getValue(mainJson as? String ?: "", true) ?: return 0
        // Both sides are compared as strings: value 12345 with text 23 gives 1, and a null text
        // gives 0.
        return flag(type != null && value.toString().contains(type.toString()))
    }
}

/** isUrlNotValid("a.b"): 1 when the value under the key is no http or https URL. */
class IsUrlNotValidFunction(name: String, argCount: Int, val outer: ConditionOuter) : ScriptFunction(name, argCount) {
    override fun execute(context: ScriptContext?, mainJson: Any?, type: Any?): Any {
        return flag(outer.host.isUrlNotValid(mainJson))
    }
}
