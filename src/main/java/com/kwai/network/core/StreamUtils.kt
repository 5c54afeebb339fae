/*
 * Reads a whole stream into a trimmed UTF-8 string, holding every byte in memory.
 */
package com.kwai.network.core

import java.io.InputStream

object StreamUtils {
    /** The whole stream as UTF-8 text, trimmed; the stream is closed. */
    @JvmStatic
    fun readString(input: InputStream): String = input.use { it.readBytes().toString(Charsets.UTF_8).trim() }
}
