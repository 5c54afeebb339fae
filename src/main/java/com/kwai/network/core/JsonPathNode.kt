package com.kwai.network.core

class JsonPathNode(name: String, private val path: String?) : BaseJsonNode(name) {
    override fun get(context: ScriptContext?, thiz: Any?): Any? {
        return JsonPathResolver.getInstance().resolvePath(context?.root, path)
    }

    override fun set(context: ScriptContext?, value: Any?) {
        // 没有根对象时不做处理
        val root = context?.root ?: return
        // Writing needs a root that is a JsonPathProvider allowing writes; otherwise
        // IllegalArgumentException.
        require(root is JsonPathProvider && root.canSetPath()) { "can't set path for $root" }
        root.setPath(path, value)
    }

    companion object {
        val factory = object : ReferenceProvider {
            override fun typeId(): Int {
                return 6
            }

            // Only "$" (whole root, null path) and names starting "$." make a node; "$.a.b" gets
            // path "a.b". Any other name returns null.
            override fun create(name: String): BaseJsonNode? {
                if (name.startsWith("$")) {
                    if (name.length == 1) {
                        return JsonPathNode(name, null)
                    } else if (name.startsWith("$.")) {
                        val path = name.substring("$.".length)
                        return JsonPathNode(name, path)
                    }
                }
                return null
            }
        }
    }
}
