/*
 * Lets data answer dot-path reads, and writes when canSetPath allows them.
 */
package com.kwai.network.core

/** Data that resolves the rest of a dot path itself, and may allow writing through it. */
interface JsonPathProvider {
    fun getPath(path: String): Any?

    fun canSetPath(): Boolean

    fun setPath(path: String?, value: Any?)
}
