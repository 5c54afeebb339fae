/*
 * Posts one request through the shared network service. Any exception thrown by the post raises
 * the callback's error counters and becomes a failure callback with response code -1, followed by
 * an exception report. When no service is registered, the request is only logged and the callback
 * is never called.
 */
package com.kwai.network.core

import android.text.TextUtils

internal class NetworkPostTask<T : Any?>(
    private val request: NetworkRequest?,
    private val callback: NetworkCallback<T>
) : Runnable {
    override fun run() {
        request?.takeIf { !TextUtils.isEmpty("") }?.let {
            val traceContext = """{"laneId":"${""}"}"""
            (request as AdParams).headers["trace-context"] = traceContext
        }
        val networkService = NetWorkServiceHolder.service
        if (networkService != null) {
            try {
                networkService.post(
                    request,
                    callback
                )
            } catch (t: Throwable) {
                Logger.warn("NetworkService", "network service post error", t)
                // Wrapping the exception means callbacks always receive a RuntimeException, and
                // its message is the original throwable's toString.
                val runtime = RuntimeException(t)
                // Both the per-callback and the total error counters rise before onFailure runs.
                NetworkCallback.errorTimes++
                NetworkCallback.totalErrorTimes++
                Logger.error("NetworkService", "onNetWorkException ${runtime.message}")
                callback.onFailure(
                    request,
                    runtime,
                    NetworkResponse.ResponseMeta(-1)
                )
                // The report is sent after onFailure and carries the same wrapped exception.
                callback.reportException("onFailure", request, runtime)
            }
        } else {
            Logger.error("NetworkService", "network service is null")
        }
    }
}
