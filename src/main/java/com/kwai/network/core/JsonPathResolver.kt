/*
 * Follows a dot-separated path through nested JSONObject and Map values. When it meets a
 * JsonPathProvider, it hands the rest of the path to that provider.
 */
package com.kwai.network.core

import org.json.JSONObject

object JsonPathResolver {
    fun resolvePath(data: Any?, path: String?): Any? {
        val freshData = data ?: return null
        if (path.isNullOrEmpty()) return freshData
        var value: Any? = freshData
        val len = path.length
        var index = 0
        while (index < len && value != null) {
            if (value is JsonPathProvider) {
                return value.getPath(path.substring(index))
            }
            // 直接计算下一个 .
            var after: Int = path.indexOf('.', index)
            val key: String = if (after < 0) {
                after = len
                path.substring(index)
            } else {
                // after is moved past the dot so the next segment starts after it.
                path.substring(index, after).also { after++ }
            }
            index = after
            // Empty segments, as in "a..b" or a leading dot, are skipped.
            if (key.isEmpty()) continue
            value = when (value) {
                is JSONObject -> {
                    // JSONObject.get throws for a missing key, whereas a Map lookup gives null and
                    // ends the walk.
                    if (key.isNotEmpty()) value.get(key) else null
                }
                is Map<*, *> -> {
                    @Suppress("UNCHECKED_CAST") val map = value as Map<String, Any>
                    map[key]
                }
                else -> {
                    // Other values are kept as they are, so later segments do not descend further.
                    value
                }
            }
        }
        return value
    }
}
