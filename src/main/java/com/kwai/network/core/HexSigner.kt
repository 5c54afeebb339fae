/*
 * Turns bytes into lowercase hex, two characters per byte; the native library loads once on first
 * use.
 */
package com.kwai.network.core

import java.util.Locale

object HexSigner {

    init {
        System.loadLibrary("alliance")
    }

    fun toHex(bytes: ByteArray): String {
        val builder = StringBuilder()
        for (b in bytes) {
            val hex = Integer.toHexString(b.toInt() and 0xFF)
            // Pads single digits, so 0x0A becomes "0a".
            if (hex.length == 1) {
                builder.append("0")
            }
            builder.append(hex.lowercase(Locale.ROOT))
        }
        return builder.toString()
    }
}
