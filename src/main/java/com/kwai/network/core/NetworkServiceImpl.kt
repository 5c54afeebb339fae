/*
 * Hands network work to the service held in NetWorkServiceHolder. Host lookups go straight to that
 * service. Posts are wrapped in a NetworkCallback and run on the shared executor.
 */
package com.kwai.network.core

/**
 * function: 网络服务封装
 */
class NetworkServiceImpl : CrashReportService {
    override fun isAvailable() = AvailabilityChecker.check(this)

    override fun getCurrentHost(): String {
        val networkService = NetWorkServiceHolder.service
        return if (networkService != null) {
            networkService.getCurrentHost()
        } else {
            // Without a registered service the host comes back empty.
            Logger.error("NetworkService", "network service is null")
            ""
        }
    }

    override fun <T : Any?> post(
        request: NetworkRequest?,
        callback: NetworkResponse<T>?
    ) {
        val networkCallback = NetworkCallback(callback)
        val singlePostTask = NetworkPostTask(request, networkCallback)
        // post returns at once, and results reach the callback from an executor thread.
        ThreadUtils.executor.submit(singlePostTask)
    }
}
