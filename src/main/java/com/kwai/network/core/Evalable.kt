/*
 * Each default method answers by calling the other. An implementation must override at least one,
 * or a call recurses until the stack overflows.
 */
package com.kwai.network.core

/**
 * Something a script evaluates: a statement, a block or a named reference. Statements implement
 * evaluate and references get; each answers through the other.
 */
interface Evalable {
    fun evaluate(context: ScriptContext?, obj: Any?): Any? = get(context, obj)

    operator fun get(context: ScriptContext?, thiz: Any?): Any? = evaluate(context, thiz)
}
