/*
 * Base class for condition-script functions, plus the table interface that ties a set of them to
 * one script.
 */
package com.kwai.network.core

/**
 * A named function of a condition script, called as name(a) or name(a, b). It is registered as an
 * operator with the function flag, so the parser emits it once its argument list closes.
 */
abstract class ScriptFunction(name: String, argCount: Int) : ExpressionOperator(name, 0, 0, argCount, 1) {
    abstract fun execute(context: ScriptContext?, mainJson: Any?, type: Any?): Any?

    override fun apply(context: EvalContext?, argument1: Any?, argument2: Any?): Any? {
        // The operator's first operand becomes mainJson and its second becomes type.
        return execute(context, argument1, argument2)
    }
}

/** The function table of one ConditionScript2; its functions read and record through host. */
interface ConditionOuter {
    val host: ConditionScript2
}
