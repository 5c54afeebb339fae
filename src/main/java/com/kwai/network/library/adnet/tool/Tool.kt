/*
 * inputContent returns its input unchanged; @JvmStatic lets Java call both functions directly.
 */
package com.kwai.network.library.adnet.tool

/** The request signature's inputs: HMAC-SHA256 over the request body. */
object Tool {
    @JvmStatic
    fun algorithm(): String = "HmacSHA256"

    @JvmStatic
    fun inputContent(content: String): String = content
}
