/*
 * Reference node for a missing name; get always returns null, whatever the context.
 */
package com.kwai.network.core

/** A name that has(name) found missing: reading it gives null instead of failing the parse. */
class UnresolvedRef(name: String) : BaseJsonNode(name) {
    override fun get(context: ScriptContext?, thiz: Any?): Any? {
        return null
    }
}
