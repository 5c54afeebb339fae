/*
 * Process-wide hand-off table between the code that shows an ad and the page that displays it,
 * open to any thread.
 */
package com.kwai.network.core

import java.util.concurrent.ConcurrentHashMap

/**
 * Hands a loaded ad's data to the page that shows it: show() keeps the data under its hashCode,
 * which the page's extras name, and the page takes it from here.
 */
object RewardUtils {
    private val shown = ConcurrentHashMap<String, Any>()

    @JvmStatic
    fun reportShow(data: Any) {
        shown[data.hashCode().toString()] = data
    }

    @JvmStatic
    fun <T> get(key: String?, type: Class<T>): T? = shown[key ?: ""]?.let { if (type.isInstance(it)) type.cast(it) else null }

    @JvmStatic
    fun release(key: String?, type: Class<*>) {
        val data = shown[key ?: ""]
        // Only an entry of the given type is removed, so data of another kind under the same key
        // stays.
        if (type.isInstance(data)) {
            shown.remove(key)
        }
    }
}
