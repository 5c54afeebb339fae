/*
 * Creates one shared HTTP client lazily on first read, using double-checked locking on the
 * volatile field. If building the OkHttp-based service throws, the error is logged and a
 * FallbackHttpClient is stored instead. Either way, a client is in place once the first read
 * finishes.
 */
package com.kwai.network.core

import com.kwai.network.library.adnet.service.net.OkHttpNetWorkService

object NetWorkServiceHolder {
    @Volatile
    var service: ThirdHttpClient? = null
        get() {
            if (field == null) {
                synchronized(NetWorkServiceHolder::class.java) {
                    if (field == null) {
                        field = try {
                            OkHttpNetWorkService()
                        } catch (e: Throwable) {
                            Logger.error("AdNetLogger", e.message, e)
                            FallbackHttpClient()
                        }
                        Logger.debug("NetWorkServiceEntrance", "get: ${field?.javaClass?.simpleName}")
                    }
                }
            }
            return field
        }
}
