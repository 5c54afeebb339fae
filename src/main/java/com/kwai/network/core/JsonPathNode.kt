/*
 * A script node that reads a JSON path from the context root and writes through that path when the
 * root allows it. The companion factory, at priority 6, turns the key "$" into a node with a null
 * path and "$.a.b" into one with the path "a.b". Any other key gives null.
 */
package com.kwai.network.core

class JsonPathNode(name: String, private val path: String?) : BaseJsonNode(name) {
    override fun get(context: ScriptContext?, thiz: Any?): Any? {
        return JsonPathResolver.resolvePath(context?.root, path)
    }

    override fun set(context: ScriptContext?, value: Any?) {
        // 没有根对象时不做处理
        val root = context?.root ?: return
        // Throws IllegalArgumentException unless the root is a JsonPathProvider that reports it
        // can set paths.
        require(root is JsonPathProvider && root.canSetPath()) { "can't set path for $root" }
        root.setPath(path, value)
    }

    companion object {
        val factory = object : ReferenceProvider {
            override fun priority(): Int {
                return 6
            }

            override fun find(key: String): BaseJsonNode? {
                if (key.startsWith("$")) {
                    if (key.length == 1) {
                        return JsonPathNode(key, null)
                    } else if (key.startsWith("$.")) {
                        val path = key.substring("$.".length)
                        return JsonPathNode(key, path)
                    }
                }
                return null
            }
        }
    }
}
