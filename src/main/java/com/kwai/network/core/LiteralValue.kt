/*
 * Expression nodes with a fixed value: get ignores the context and the target and returns the
 * bound value. The companion keeps one shared name-to-literal map, which lookup searches at
 * priority 5.
 */
package com.kwai.network.core

/**
 * 字面量。
 *
 * @property value 绑定的数值对象。
 */
class LiteralValue(name: String, val value: Any?) : BaseJsonNode(name) {
    override fun get(scriptContext: ScriptContext?, target: Any?): Any? {
        return value
    }

    class LiteralRegistry {
        fun register(literalValue: LiteralValue) {
            // Registering a name that is already present replaces the earlier literal.
            literalsByName[literalValue.name] = literalValue
        }
    }

    companion object {
        @JvmField
        val REGISTRY = LiteralRegistry()

        @JvmStatic
        val literalsByName = HashMap<String?, LiteralValue?>()

        @JvmStatic
        val lookup: ReferenceProvider = object : ReferenceProvider {
            override fun priority(): Int {
                return 5
            }

            // Unknown names give null here.
            override fun find(key: String): BaseJsonNode? {
                return literalsByName[key]
            }
        }

        @JvmField
        val NULL = LiteralValue("null", null)

        @JvmField
        val NIL = LiteralValue("nil", null)

        @JvmField
        val TRUE = LiteralValue("true", true)

        @JvmField
        val FALSE = LiteralValue("false", false)

        /**
         * Runs after REGISTRY and literalsByName exist, because companion members initialize in
         * order. null and nil both resolve to a null value.
         */
        init {
            REGISTRY.register(NULL)
            REGISTRY.register(NIL)
            REGISTRY.register(TRUE)
            REGISTRY.register(FALSE)
        }
    }

}
