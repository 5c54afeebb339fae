/*
 * Defines the request object sent to the SDK's servers, the callback pair that answers it, and the
 * service that posts it and names the current host.
 */
package com.kwai.network.core

import com.kuaishou.commercial.utility.ioc.interfaces.Service

/**
 * A request to the SDK's servers: its URL (with the host that NetIdcManager picks), the hosts to
 * fail over to, and its method, headers, query params and body.
 */
open class NetworkRequest {
    @JvmField var url: String? = null
    /**
     * POST unless changed; HttpClientBase drops the body for GET and HEAD.
     */
    @JvmField var method: String = "POST"
    @JvmField var backupHosts: List<String>? = null
    /**
     * Starts as an empty mutable map, never null.
     */
    @JvmField var headers: HashMap<String, String> = HashMap()
    @JvmField var params: HashMap<String, Any?> = HashMap()
    @JvmField var body: String? = null
}

/** The answer to a NetworkRequest: a parsed response, or the failure with its meta. */
interface NetworkResponse<T> {
    fun onResponse(request: NetworkRequest?, response: T?, httpResponse: ResponseMeta)

    fun onFailure(request: NetworkRequest?, e: Exception?, httpResponse: ResponseMeta)

    /** The HTTP status (or -1 when none came) and its message. */
    class ResponseMeta @JvmOverloads constructor(@JvmField val errCode: Int, @JvmField val message: String? = null)
}

/** The SDK's JSON API service: posts requests with host failover, and tells the host in use. */
interface CrashReportService : Service {
    fun getCurrentHost(): String

    fun <T : Any?> post(request: NetworkRequest?, callback: NetworkResponse<T>?)
}
