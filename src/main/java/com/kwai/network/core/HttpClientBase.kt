/*
 * post runs a request on the caller's thread and answers a NetworkResponse. send and enqueue run
 * the call on a shared thread pool and answer a ThirdHttpCallback with parsed data. All three go
 * through run, which produces the final URL and body.
 */
package com.kwai.network.core

import org.json.JSONObject
import java.io.IOException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The work shared by the SDK's HTTP clients: building the URL (host in use, sign, params), running
 * the call off the caller's thread, and handing the answer to the callback. Subclasses only run
 * one HTTP exchange.
 */
abstract class HttpClientBase : ThirdHttpClient {
    /** One exchange: the status code, its message and the body. */
    class Exchange(val code: Int, val message: String?, val body: String)

    @Throws(IOException::class)
    abstract fun execute(method: String, url: String, headers: Map<String, String>, body: ByteArray?): Exchange

    override fun getCurrentHost(): String = RequestServiceHelper.getCurrentHost()

    override fun post(request: NetworkRequest?, callback: NetworkResponse<Any?>) {
        if (request == null) {
            // A null request fails at once with code -1, and nothing is sent.
            callback.onFailure(null, IOException("no request"), NetworkResponse.ResponseMeta(-1))
            return
        }
        try {
            val exchange = run(request)
            // Only 2xx counts as success: a 204 goes to onResponse, a 304 to onFailure.
            if (exchange.code in 200..299) {
                callback.onResponse(request, exchange.body, NetworkResponse.ResponseMeta(exchange.code, exchange.message))
            } else {
                callback.onFailure(request, IOException("HTTP ${exchange.code}"),
                    NetworkResponse.ResponseMeta(exchange.code, exchange.message))
            }
        } catch (e: Exception) {
            callback.onFailure(request, e, NetworkResponse.ResponseMeta(-1, e.message))
        }
    }

    override fun send(call: ThirdHttpClient.ThirdHttpCall, callback: ThirdHttpClient.ThirdHttpCallback<*>) {
        // deliver runs on the pool thread, so the callback is also called there, not on the
        // caller's thread.
        executor.execute { deliver(call, callback) }
    }

    override fun enqueue(call: ThirdHttpClient.ThirdHttpCall, callback: ThirdHttpClient.ThirdHttpCallback<*>) {
        executor.execute { deliver(call, callback) }
    }

    @Suppress("UNCHECKED_CAST")
    private fun deliver(call: ThirdHttpClient.ThirdHttpCall, callback: ThirdHttpClient.ThirdHttpCallback<*>) {
        val typed = callback as ThirdHttpClient.ThirdHttpCallback<Any>
        val exchange: Exchange
        try {
            exchange = run(call)
        } catch (e: Exception) {
            typed.onFailure(call, e, ThirdHttpClient.Response.ThirdHttpResponse(-1, e.message))
            return
        }
        val response = ThirdHttpClient.Response.ThirdHttpResponse(exchange.code, exchange.message)
        if (exchange.code !in 200..299) {
            typed.onFailure(call, IOException("HTTP ${exchange.code}"), response)
            return
        }
        val data: Any? = try {
            // A String data class takes the raw body. Any other class needs a no-argument
            // constructor and must implement JsonModel, or the reflection or the cast fails into
            // onFailure.
            if (typed.dataClass == String::class.java) {
                exchange.body
            } else if (exchange.body.isEmpty()) {
                null
            } else {
                (typed.dataClass.getDeclaredConstructor().newInstance() as JsonModel).also {
                    it.parseJson(JSONObject(exchange.body))
                }
            }
        } catch (e: Exception) {
            typed.onFailure(call, e, response)
            return
        }
        typed.onSuccess(call, data, response)
    }

    private fun run(request: NetworkRequest): Exchange {
        var url = request.url ?: ""
        var body = request.body?.toByteArray(Charsets.UTF_8)
        // Only a call that is both a ThirdHttpCall and AdParams gets its URL rebuilt and passed
        // through encryptUrl; its encryptedBytes, when present, replace the body.
        if (request is ThirdHttpClient.ThirdHttpCall && request is AdParams) {
            url = RequestServiceHelper.encryptUrl(RequestServiceHelper.buildRequestUrl(request), request)
            request.encryptedBytes?.let { body = it }
        }
        Logger.debug("NetworkService", "${request.method} $url")
        // GET and HEAD never carry a body, whatever body was set.
        return execute(request.method, url, request.headers, if (request.method == "GET" || request.method == "HEAD") null else body)
    }

    companion object {
        /**
         * One cached pool serves every client: threads are created as calls arrive, and idle ones
         * are reused.
         */
        private val executor: ExecutorService = Executors.newCachedThreadPool()
    }
}
