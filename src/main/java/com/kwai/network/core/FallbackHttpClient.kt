/*
 * Runs one blocking HTTP exchange over HttpURLConnection and returns its status, message and body
 * text.
 */
package com.kwai.network.core

import java.net.HttpURLConnection
import java.net.URL

/** The SDK's HTTP client over the platform's HttpURLConnection. */
open class FallbackHttpClient : HttpClientBase() {
    override fun execute(method: String, url: String, headers: Map<String, String>, body: ByteArray?): Exchange {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = method
            // Sets ten-second connect and read timeouts; when one expires, an exception is thrown
            // out of execute.
            connection.connectTimeout = 10000
            connection.readTimeout = 10000
            for ((key, value) in headers) {
                connection.setRequestProperty(key, value)
            }
            if (body != null) {
                connection.doOutput = true
                // Adds a JSON content type only when the caller set none under this exact key.
                if (!headers.containsKey("Content-Type")) {
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                }
                connection.outputStream.use { it.write(body) }
            }
            val code = connection.responseCode
            // For status 400 and above, the body comes from the error stream, which may be null
            // and then reads as empty text.
            val stream = if (code >= 400) connection.errorStream else connection.inputStream
            val text = stream?.use { it.readBytes().toString(Charsets.UTF_8) } ?: ""
            return Exchange(code, connection.responseMessage, text)
        } finally {
            connection.disconnect()
        }
    }
}
