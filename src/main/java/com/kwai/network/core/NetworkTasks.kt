/*
 * Holds the server's response envelope, a callback type that names its data class, and one
 * Runnable for each outcome. Each task casts the owner's callback to accept any data and does
 * nothing when that callback is null. Failures carry an exception and a ResponseMeta; successes
 * carry the data.
 */
package com.kwai.network.core

/** An API answer in its envelope: status (200 for success), message and the parsed data. */
class ApiResponse<T> {
    /**
     * Stays 0 until parsing sets it.
     */
    @JvmField var status: Int = 0
    @JvmField var message: String? = null
    @JvmField var data: T? = null
}

/** A NetworkResponse that names the class its data is parsed into (String, or a JsonModel). */
abstract class ResponseHandler<T>(@JvmField val dataClass: Class<T>) : NetworkResponse<T>

// What NetworkCallback posts to the caller's thread once an answer is understood. Each delivers
// one outcome to the caller's own callback.

@Suppress("UNCHECKED_CAST")
private fun NetworkCallback<*>.target(): NetworkResponse<Any?>? = callback as NetworkResponse<Any?>?

/** A HEAD answer, which has no body. */
class HeadTask(val owner: NetworkCallback<*>, val request: NetworkRequest?, val meta: NetworkResponse.ResponseMeta) : Runnable {
    override fun run() {
        // Treats a HEAD answer as a success with null data.
        owner.target()?.onResponse(request, null, meta)
    }
}

/** An empty body where one was expected. */
class EmptyTask(val owner: NetworkCallback<*>, val request: NetworkRequest?, val meta: NetworkResponse.ResponseMeta) : Runnable {
    override fun run() {
        owner.target()?.onFailure(request, RuntimeException("response body is empty"), meta)
    }
}

/** An envelope with status 200: its data goes to the caller. */
class SuccessTask(val owner: NetworkCallback<*>, val request: NetworkRequest?, val response: ApiResponse<*>, val meta: NetworkResponse.ResponseMeta) : Runnable {
    override fun run() {
        // Passes the envelope's data on as it is, which may be null.
        owner.target()?.onResponse(request, response.data, meta)
    }
}

/** An envelope with another status: the caller gets the server's status and message. */
class FailureTask(val owner: NetworkCallback<*>, val request: NetworkRequest?, val response: ApiResponse<*>, val meta: NetworkResponse.ResponseMeta) : Runnable {
    override fun run() {
        // The server's status replaces the HTTP meta: status 500 with message busy gives "status
        // 500: busy" and ResponseMeta(500, busy).
        owner.target()?.onFailure(request, RuntimeException("status ${response.status}: ${response.message}"),
            NetworkResponse.ResponseMeta(response.status, response.message))
    }
}

/** A plain body parsed into the caller's data class. */
class ParsedTask(val owner: NetworkCallback<*>, val request: NetworkRequest?, val data: Any, val meta: NetworkResponse.ResponseMeta) : Runnable {
    override fun run() {
        owner.target()?.onResponse(request, data, meta)
    }
}

/** A body that gave no data, since the callback names no data class. */
class NullTask(val owner: NetworkCallback<*>, val request: NetworkRequest?, val meta: NetworkResponse.ResponseMeta) : Runnable {
    override fun run() {
        // Reports null parse output as a failure, not as a success with null data.
        owner.target()?.onFailure(request, RuntimeException("response parsed to null"), meta)
    }
}

/** A body that did not parse into the data class. */
class ParseErrorTask(val owner: NetworkCallback<*>, val e: Exception, val request: NetworkRequest?, val meta: NetworkResponse.ResponseMeta) : Runnable {
    override fun run() {
        // Passes the parse exception to the caller unchanged, with the original HTTP meta.
        owner.target()?.onFailure(request, e, meta)
    }
}

/** An envelope that did not decrypt or parse. */
class DecryptErrorTask(val owner: NetworkCallback<*>, val e: Exception, val request: NetworkRequest?, val meta: NetworkResponse.ResponseMeta) : Runnable {
    override fun run() {
        // Passes the exception to the caller unchanged, with the original HTTP meta.
        owner.target()?.onFailure(request, e, meta)
    }
}
