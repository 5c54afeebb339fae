/*
 * A named node that a script can read from. Writing throws unless a subclass overrides set, and
 * toString gives the name.
 */
package com.kwai.network.core

abstract class BaseJsonNode(val name: String) : Evalable {
    abstract override fun get(context: ScriptContext?, thiz: Any?): Any?

    open fun set(context: ScriptContext?, value: Any?) {
        throw IllegalArgumentException("set not supported on $name")
    }

    override fun toString(): String {
        return name
    }
}
