/*
 * Declares the HTTP client contract with its request, callback and response types, and the two
 * request kinds the SDK builds: a plain GET, and ad-server API calls that carry a source tag and
 * signing flags. Callers fill a ThirdHttpCall and pass it with a callback whose dataClass picks
 * the body type, and the client answers through onSuccess or onFailure with the status.
 */
package com.kwai.network.core

/**
 * The SDK's HTTP client. post carries the JSON API calls that NetworkCallback wraps; send and
 * enqueue carry ad requests and CDN list fetches, whose bodies are parsed into the callback's data
 * class (a String, or a JsonModel with a no-arg constructor).
 */
interface ThirdHttpClient {
    fun getCurrentHost(): String

    fun post(request: NetworkRequest?, callback: NetworkResponse<Any?>)

    fun send(call: ThirdHttpCall, callback: ThirdHttpCallback<*>)

    fun enqueue(call: ThirdHttpCall, callback: ThirdHttpCallback<*>)

    /** A request: the URL to call (its host may be swapped for the one in use), params and body. */
    abstract class ThirdHttpCall : NetworkRequest() {
        @JvmField var isEncrypted: Boolean = false
        @JvmField var encryptedBytes: ByteArray? = null

        // Never returns null: an unset url gives an empty string.
        fun url(): String = url ?: ""

        fun headers(): Map<String, String> = headers

        fun body(): String? = body

        // Off by default; AdParams turns it on through isSigned.
        open fun needsSign(): Boolean = false

        /** What the crash monitor stores while the request is in flight. */
        fun requestSummary(): String = "$method ${url()}"
    }

    /**
     * dataClass tells the client what to parse the body into; AdTrackSender passes
     * String::class.java.
     */
    abstract class ThirdHttpCallback<T>(@JvmField val dataClass: Class<*>) {
        abstract fun onSuccess(call: ThirdHttpCall?, data: T?, httpResponse: Response.ThirdHttpResponse)

        abstract fun onFailure(call: ThirdHttpCall?, e: Exception?, httpResponse: Response.ThirdHttpResponse)
    }

    class Response {
        /** The HTTP status (-1 when no answer came) and message. */
        class ThirdHttpResponse(@JvmField val code: Int, @JvmField val message: String?)
    }
}

/** A plain GET, such as a CDN host-list fetch. */
class ThirdCommonRequest : ThirdHttpClient.ThirdHttpCall() {
    init {
        // Set in init, so every instance is a GET before the caller fills in the url.
        method = "GET"
    }
}

/**
 * A request to the ad server's JSON API. Its params go into the query; signed requests get an HMAC
 * "sign" param; isSigCryptoEnabled answers come as a status/message/data envelope.
 */
open class AdParams : ThirdHttpClient.ThirdHttpCall() {
    /**
     * Tags the request with one of ParamSource's values; DEFAULT unless the caller sets another.
     */
    @JvmField var source: String = ParamSource.DEFAULT
    @JvmField var isSigCryptoEnabled: Boolean = false
    @JvmField var isSigned: Boolean = false

    override fun needsSign(): Boolean = isSigned
}

/** Which SDK job a request comes from. */
object ParamSource {
    const val DEFAULT = "default"
    const val APM_REPORT = "apm_report"
    const val ERROR_REPORT = "error_report"
}
