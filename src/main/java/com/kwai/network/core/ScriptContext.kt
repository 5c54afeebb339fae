package com.kwai.network.core

/**
 * What a script runs against: the data that `$` paths read, the current value, and the
 * variables that blocks share.
 */
open class ScriptContext {
    @JvmField
    var root: Any? = null

    @JvmField
    var value: Any? = null

    @JvmField
    var variables: HashMap<String, Any?>? = null

    /** The script's data; `$` and `$.path` read it. */
    var data: Any?
        get() = root
        set(data) {
            root = data
        }
}

typealias EvalContext = ScriptContext
