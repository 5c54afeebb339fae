// Stand-in for the ad SDK's native signer (liballiance, not shipped): without it nothing is
// encrypted, so the bytes pass through unchanged.
package com.kwai.network.core

import android.content.Context

class SignManager {
    fun encryptBytes(context: Context?, data: ByteArray?): ByteArray? = data

    fun decryptBytes(context: Context?, data: ByteArray?): ByteArray? = data

    companion object {
        @JvmField
        val instance = SignManager()

        @JvmStatic
        fun init(context: Context) {
        }
    }
}
