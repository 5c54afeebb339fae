/*
 * Keeps field readers per class, a flag for the click-record readers, and a small LRU cache
 * ordered by access.
 */
package com.kwai.network.core

import java.util.concurrent.ConcurrentHashMap

/** Named field readers per class, so that click records can be read field by field. */
object FieldRegistry {
    fun interface Getter {
        fun get(obj: Any?): Any?
    }

    private val getters = ConcurrentHashMap<Class<*>, MutableMap<String, Getter>>()

    fun register(type: Class<*>, name: String, getter: Getter) {
        // The concurrent getOrPut gives racing first registrations for a class one shared inner
        // map; registering the same name again replaces its getter.
        getters.getOrPut(type) { ConcurrentHashMap() }[name] = getter
    }
}

/** Whether the click record's field readers are registered. */
object ClickInfoRegistrar {
    @Volatile
    @JvmField
    var registered = false
}

/** A map that keeps its most recent max entries, least recently used out first. */
class LruCache<K, V>(private val max: Int) {
    private val map = object : LinkedHashMap<K, V>(16, 0.75f, true) {
        // Access order combined with this check: with max 2, put a, put b, get a, then put c
        // evicts b.
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<K, V>?): Boolean = size > max
    }

    @Synchronized
    fun put(key: K, value: V) {
        map[key] = value
    }

    @Synchronized
    operator fun get(key: K): V? = map[key]

    val values: List<V>
        @Synchronized get() = ArrayList(map.values)
}
