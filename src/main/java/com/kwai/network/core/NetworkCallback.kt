/*
 * Wraps a caller's NetworkResponse and turns each raw string reply into the object the caller
 * expects, delivering every outcome as a task run by the TaskExecutor that ServiceManager
 * supplies. Per instance, only the first of onFailure and onResponse goes through. A failure can
 * move the current host type to its next backup host, and a later successful response can try to
 * move it back once 60 seconds have passed since the switch. Both paths share NetIdcManager's maps
 * and each switch record's lock. AdParams requests with sig crypto enabled go through getResponse
 * for decryption and envelope parsing, and their result also feeds the signing strategy.
 */
package com.kwai.network.core

import android.os.SystemClock
import android.text.TextUtils
import com.kuaishou.commercial.utility.ioc.ServiceManager
import java.lang.reflect.ParameterizedType
import org.json.JSONObject

/**
 * When callback is null, failover and switch-back still run, but a non-empty reply produces no
 * result task.
 */
class NetworkCallback<T>(val callback: NetworkResponse<T>?) : NetworkResponse<Any?> {
    /**
     * Set by whichever of onFailure or onResponse runs first; later calls on the same instance
     * only log, and a late onResponse also goes through reportException.
     */
    @Volatile
    var responseHandled = false

    override fun onFailure(
        request: NetworkRequest?,
        e: Exception?,
        httpResponse: NetworkResponse.ResponseMeta
    ) {
        if (responseHandled) {
            Logger.warn("NetworkService", "onFailure callbacked")
            return
        }
        responseHandled = true

        // 1. 基础错误处理
        postToMainThread(Runnable {
            this.callback?.onFailure(request, e, httpResponse)
        })

        // 2. 网络 IDC 域名重试机制
        val errorMsg = "errCode:${httpResponse.errCode} errMsg${e?.message}"

        // Failover needs all of the following: a non-null request with a url and backup hosts, an
        // available and enabled NetIdcManager, and a current host for the type. If any is missing,
        // only the failure callback happens.
        if (request == null) return

        val netIdcManagerInstance = NetIdcManager

        if (!netIdcManagerInstance.isAvailable()) return
        if (!netIdcManagerInstance.isNetIdcEnabled()) return
        if (TextUtils.isEmpty(request.url)) return

        val backupHosts = request.backupHosts
        if (backupHosts.isNullOrEmpty()) return

        val hostType = RequestServiceHelper.getHostType()
        val currentHost = netIdcManagerInstance.getCurrentUsingHost(
            hostType,
            request.url!!
        )

        if (currentHost.isNullOrEmpty()) return

        // errorMsg, e.g. "errCode:500 errMsgtimeout", is passed on only to be reported with the
        // switch.
        trySwitchHost(hostType, currentHost, errorMsg)
    }

    // 切换到下一个备用域名
    private fun trySwitchHost(hostType: String, currentHost: String, errorMsg: String) {
        Logger.info("NetIdcManager", "trySwitchHost hostType = $hostType $currentHost")
        // usingHost is compared with currentHost below, so only a failure on the host still in use
        // causes a switch. A callback that arrives after another one already switched does
        // nothing.
        val usingHost = NetIdcManager.getCurrentUsingHostMap()[hostType]
        var nextHost = ""
        try {
            // The stored index defaults to 0 when the type has no entry, so the first switch goes
            // to hosts[1].
            val currentIndex = NetIdcManager.getHostIndexMap()[hostType] ?: 0
            val hostList = NetIdcManager.getCdnConfigItemMap()[hostType]?.hosts
            if (!hostList.isNullOrEmpty()) {
                var newIndex = currentIndex + 1
                // Wrap-around example: with hosts [a, b, c] and index 2, newIndex 3 reaches the
                // size. ThirdCdnHelper.requestThirdCdn is then called with the type's cdnUrls, and
                // the next host becomes a.
                if (newIndex >= hostList.size) {
                    Logger.debug(
                        "NetIdcManager",
                        "\u5f53\u524d\u6b63\u5728\u4f7f\u7528\u7684\u57df\u540d\u662f\u6700\u540e\u4e00\u4e2a\uff0c\u5207\u6362\u5230\u7b2c\u4e00\u4e2a"
                    )
                    ThirdCdnHelper.requestThirdCdn(NetIdcManager.getCdnConfigItemMap()[hostType]?.cdnUrls)
                    newIndex = 0
                }
                nextHost = hostList[newIndex]
            }
        } catch (e: Exception) {
            // Any exception here leaves nextHost empty, which fails the check below, so no switch
            // happens.
            Logger.error("NetIdcManager", "getNextBackUpHost error", e)
        }
        val message: String
        if (nextHost.isNotEmpty() && currentHost.isNotEmpty() && !usingHost.isNullOrEmpty()
            && TextUtils.equals(currentHost, usingHost)
        ) {
            // A record already in the map is reused with its original switchTime; only a missing
            // one gets the current elapsedRealtime.
            val switchInfo = NetIdcManager.getConfigMap()[hostType]
                ?: HostSwitchInfo(SystemClock.elapsedRealtime())
            // The record's lock keeps two callbacks from switching the same type at once; the one
            // that loses logs and leaves the host unchanged.
            if (switchInfo.lock.compareAndSet(false, true)) {
                try {
                    NetIdcManager.updateHost(hostType, nextHost)
                    if (hostType == "api") {
                        Logger.debug(
                            "NetIdcManager",
                            "\u5f53\u524d\u975e\u4e3b\u57df\u540d \u5b58\u4e00\u4efd\u6570\u636e\uff0c\u65b9\u4fbf\u540e\u9762\u57df\u540d\u56de\u9000"
                        )
                        // In this class only the api type's record is stored, and
                        // tryReset2MainHostByChangeModel acts only on stored records, so other
                        // types are not moved back by it.
                        NetIdcManager.getConfigMap().put(hostType, switchInfo)
                    } else {
                        Logger.debug(
                            "NetIdcManager",
                            "\u76f4\u63a5\u5207\u6362\uff0c\u4e0d\u7528\u5907\u4efd\u57df\u540d\u56de\u6eda"
                        )
                    }
                    DomainFailoverMonitor.reportHostSwitch(currentHost, nextHost, false, errorMsg)
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    // Released in finally so that a failed update does not leave the type locked
                    // against later switches and switch-backs.
                    switchInfo.lock.set(false)
                }
                return
            }
            message = "\u57df\u540d\u5207\u6362\u4e2d\uff0c\u4e0d\u80fd\u7acb\u9a6c\u4fee\u6539\u57df\u540d"
        } else {
            message = "\u4e0d\u7b26\u5408\u57df\u540d\u5207\u6362\u6761\u4ef6"
        }
        Logger.debug("NetIdcManager", message)
    }

    /**
     * Steps in order: the duplicate check, the switch-back attempt and the empty-body task. Then
     * either the sig crypto path through getResponse or plain parsing of the whole body into the
     * callback's data class.
     */
    override fun onResponse(
        request: NetworkRequest?,
        response: Any?,
        httpResponse: NetworkResponse.ResponseMeta
    ) {
        // The response must be a String or null, or this cast throws. errorTimes, shared by all
        // instances, is zeroed on every response, even a duplicate one.
        var response: Any? = response as String?
        errorTimes = 0
        if (responseHandled) {
            Logger.warn("NetworkService", "onResponse callbacked")
            reportException("onResponse", request, null)
            return
        }
        responseHandled = true
        // Runs before the body is checked, so any reply, even an empty one, can trigger the move
        // back to the main host.
        tryReset2MainHostByChangeModel(request)
        // An empty body posts HeadTask for HEAD requests and EmptyTask otherwise, and skips all
        // parsing.
        if (response == null || (response as String).length == 0) {
            val task: Runnable = if (TextUtils.equals(request?.method, "HEAD")) {
                HeadTask(this, request, httpResponse)
            } else {
                EmptyTask(this, request, httpResponse)
            }
            postToMainThread(task)
            return
        }
        // Only AdParams requests with isSigCryptoEnabled use the envelope path; any other request,
        // including a null one, takes the plain branch.
        val adParams = request as? AdParams
        if (adParams != null && adParams.isSigCryptoEnabled) {
            response = getResponse(response as String, request, httpResponse)
            // A null result means getResponse either posted its own error task or found no
            // callback; nothing more is posted here.
            if (response != null) {
                val isSuccess = response.status == 200
                val code = response.status
                val message = response.message
                // Strategy feedback needs a signed AdParams with headers, a non-empty
                // SigCrypto-Version header, a strategy for that version, and version1Strategy
                // active.
                if (request != null && (request as AdParams).headers != null && request.isSigned) {
                    val version = (request as AdParams).headers["SigCrypto-Version"]
                    if (!TextUtils.isEmpty(version)) {
                        val strategy = KsteSignDecryptTool.getStrategy(version)
                        if (strategy != null && KsteSignDecryptTool.version1Strategy.isActive()) {
                            // Examples: status 400 with SIGN_INVALID reports a verify error,
                            // status 500 with SIGN_INVALID reports nothing, and DECRYPT_FAILURE
                            // reports an error with any non-200 status.
                            if (isSuccess) {
                                strategy.onVerifySuccess()
                            } else if (!TextUtils.isEmpty(message) && ((code == 400 && message == "SIGN_INVALID") || message == "DECRYPT_FAILURE")) {
                                strategy.onVerifyError(message)
                            }
                        }
                    }
                }
                // SuccessTask is posted only for envelope status 200. FailureTask covers every
                // other status, including 0 when the JSON lacks a status field.
                postToMainThread(
                    if (response.status == 200) {
                        SuccessTask(
                            this,
                            request,
                            response,
                            httpResponse
                        )
                    } else {
                        FailureTask(
                            this,
                            request,
                            response,
                            httpResponse
                        )
                    }
                )
            }
        } else {
            val callback = this.callback
            var parsedData: Any? = null
            if (callback != null) {
                try {
                    // Only a ResponseHandler callback is parsed. Its data class is matched by
                    // toString, so String passes the raw body through. Any other class needs a
                    // no-arg constructor and must be a JsonModel, or the error lands in
                    // ParseErrorTask.
                    if (callback is ResponseHandler<*>) {
                        parsedData = if (TextUtils.equals(
                                "class java.lang.String",
                                callback.dataClass.toString()
                            )
                        ) {
                            response
                        } else {
                            if (!TextUtils.isEmpty(response as String?)) {
                                val instance = callback.dataClass
                                    .newInstance()
                                (instance as JsonModel).parseJson(JSONObject(response.toString()))
                                instance
                            } else {
                                null
                            }
                        }
                    }
                } catch (e: Exception) {
                    // A parse failure posts ParseErrorTask and returns, so neither NullTask nor
                    // ParsedTask follows.
                    postToMainThread(ParseErrorTask(this, e, request, httpResponse))
                    return
                }
                // parsedData stays null when the callback is not a ResponseHandler, so such
                // callbacks get NullTask; a null callback gets no task at all.
                if (parsedData == null) {
                    postToMainThread(NullTask(this, request, httpResponse))
                }
            }
            if (parsedData != null) {
                postToMainThread(ParsedTask(this, request, parsedData, httpResponse))
            }
        }
    }

    /**
     * If ServiceManager returns no TaskExecutor, the task is dropped and the caller is never
     * notified.
     */
    fun postToMainThread(runnable: Runnable) {
        val taskExecutor = ServiceManager.get(TaskExecutor::class.java)
        taskExecutor?.execute(runnable)
    }

    /**
     * Returns null with nothing posted when callback is null. Otherwise it decrypts the body where
     * it can, then parses a JSON envelope of status, message and data into an ApiResponse.
     */
    private fun getResponse(
        data: String,
        request: NetworkRequest?,
        httpResponse: NetworkResponse.ResponseMeta
    ): ApiResponse<*>? {
        val callback = this.callback ?: return null
        var responseData = data
        // KSTE 解密
        if (!TextUtils.isEmpty(responseData) && request != null) {
            // The cast assumes an AdParams request, which holds because onResponse, the only
            // caller, checks this first.
            val headers = (request as AdParams).headers
            if (headers != null) {
                // A strategy is looked up only for signed requests while version1Strategy is
                // active. Decrypted text replaces the body only when it is non-empty; otherwise
                // the raw body is parsed as is.
                val strategy = if (request.isSigned
                    && KsteSignDecryptTool.version1Strategy.isActive()
                ) {
                    KsteSignDecryptTool.getStrategy(headers["SigCrypto-Version"])
                } else null

                val decryptData = strategy?.decrypt(responseData)
                if (strategy != null && !decryptData.isNullOrEmpty()) {
                    Logger.debug(
                        "RequestServiceHelper",
                        "KSTE Decrypt success:${request.url}:$decryptData"
                    )
                    responseData = decryptData
                } else {
                    Logger.debug(
                        "RequestServiceHelper",
                        "KSTE not Decrypt:${request.url}:$responseData"
                    )
                }
            }
        }
        Logger.debug(
            "NetworkService",
            "DecryptResponse ${request?.url}:$responseData"
        )

        try {
            // Example: {"status":200,"message":"ok","data":{...}} gives status 200, message "ok",
            // and data parsed from the nested object's text. A missing data field reads as "",
            // which stays "" for String and becomes null otherwise.
            if (callback is ResponseHandler<*>) {
                val response = ApiResponse<Any>()
                val json = JSONObject(responseData)
                json.optInt("port")
                json.optString("host")
                response.status = json.optInt("status")
                response.message = json.optString("message")
                json.optString("timestamp")
                val dataString = json.optString("data")
                if (TextUtils.equals(
                        "class java.lang.String",
                        callback.dataClass.toString()
                    )
                ) {
                    response.data = dataString
                } else {
                    if (!TextUtils.isEmpty(dataString)) {
                        val newInstance: Any = callback.dataClass.newInstance() as Any
                        (newInstance as JsonModel).parseJson(JSONObject(dataString))
                        response.data = newInstance
                    } else {
                        response.data = null
                    }
                }
                return response
            }
        } catch (e: Exception) {
            // The generic-interface parse below is skipped after this.
            postToMainThread(DecryptErrorTask(this, e, request, httpResponse))
            return null
        }

        // For other callbacks, the data type is the first type argument of the callback class's
        // first generic interface. For example, a class implementing NetworkResponse<Foo> yields
        // Foo.
        val genericInterfaces = callback.javaClass.genericInterfaces ?: return null
        try {
            // No generic interface, a raw interface, or a type argument that is not a plain Class
            // throws here and is reported through JsonErrorCallback.
            val typeArgument =
                (genericInterfaces[0] as ParameterizedType).actualTypeArguments[0]
            val response = ApiResponse<Any>()
            val json = JSONObject(responseData)
            json.optInt("port")
            json.optString("host")
            response.status = json.optInt("status")
            response.message = json.optString("message")
            json.optString("timestamp")
            val dataString = json.optString("data")
            if (TextUtils.equals(
                    "class java.lang.String",
                    typeArgument.toString()
                )
            ) {
                response.data = dataString
            } else {
                if (!TextUtils.isEmpty(dataString)) {
                    val newInstance: Any =
                        (typeArgument as Class<*>).newInstance()
                    (newInstance as JsonModel).parseJson(JSONObject(
                        dataString))
                    response.data = newInstance
                } else {
                    response.data = null
                }
            }
            return response
        } catch (e: Exception) {
            postToMainThread(
                JsonErrorCallback(
                    this,
                    e,
                    request,
                    httpResponse
                )
            )
        }

        // Reached only after the catch above has posted JsonErrorCallback.
        return null
    }

    // 请求成功后尝试切回主域名
    private fun tryReset2MainHostByChangeModel(request: NetworkRequest?) {
        // Same preconditions as failover in onFailure, so requests without backup hosts never
        // trigger a switch-back.
        if (request == null) return
        if (!NetIdcManager.isAvailable()) return
        if (!NetIdcManager.isNetIdcEnabled()) return
        if (TextUtils.isEmpty(request.url)) return
        if (request.backupHosts.isNullOrEmpty()) return

        val hostType = RequestServiceHelper.getHostType()
        Logger.debug("NetIdcManager", "tryReset2MainHostByChangeModel hostType = $hostType")
        try {
            val switchInfo = NetIdcManager.getConfigMap()[hostType]
            // Without a stored record there is no earlier switch for this type to revert.
            if (NetIdcManager.getCdnConfigItemMap().isEmpty() || switchInfo == null) {
                Logger.debug(
                    "NetIdcManager",
                    "\u65e0\u57df\u540d\u5207\u6362\u8bb0\u5f55 \u65e0\u9700\u5207\u56de\u4e3b\u57df\u540d"
                )
                return
            }
            // Example: a switch at 100000 ms and a response at 145000 ms give 45000, so it waits.
            // A response at 161000 ms gives 61000, so it tries.
            val interval = SystemClock.elapsedRealtime() - switchInfo.switchTime
            if (interval >= 60000 && switchInfo.lock.compareAndSet(false, true)) {
                try {
                    if (NetIdcManager.tryBackToMainHost(hostType)) {
                        NetIdcManager.getConfigMap().remove(hostType)
                        Logger.debug(
                            "NetIdcManager",
                            "\u5207\u6362\u4e3b\u57df\u540d\u6210\u529f\u4e86\uff0c\u79fb\u9664\u4fe1\u606f\u8bb0\u5f55"
                        )
                    } else {
                        // On failure the same record goes back with its old switchTime, so the
                        // 60-second wait is not restarted and the next successful response tries
                        // again.
                        NetIdcManager.getConfigMap().put(hostType, switchInfo)
                        Logger.debug(
                            "NetIdcManager",
                            "\u5207\u6362\u4e3b\u57df\u540d\u5931\u8d25\u4e86\uff0c\u66f4\u65b0\u4fe1\u606f\u8bb0\u5f55"
                        )
                    }
                } catch (e: Exception) {
                    Logger.error("NetIdcManager", "tryReset2MainHostByChangeModel inner error", e)
                } finally {
                    switchInfo.lock.set(false)
                }
                return
            }
            Logger.debug(
                "NetIdcManager",
                "interval = $interval \u65f6\u95f4\u95f4\u9694\u4e0d\u5408\u6cd5\uff0c\u6216\u8005\u9501\u6301\u6709\u4e86\uff0c\u6682\u65f6\u4e0d\u80fd\u5c1d\u8bd5\u56de\u6eda\u57df\u540d"
            )
        } catch (e: Exception) {
            Logger.error("NetIdcManager", "tryReset2MainHostByChangeModel outer error", e)
        }
    }

    /**
     * Reports only while errorTimes is at most 5 and totalErrorTimes at most 50, e.g.
     * totalErrorTimes 51 suppresses every report. A missing url or message is sent as a single
     * space.
     */
    fun reportException(status: String, request: NetworkRequest?, e: Exception?) {
        Logger.warn(
            "NetworkService",
            "tryReportNetWorkException " + status + ' ' + e?.message
        )
        if (errorTimes > 5) {
            return
        }
        if (totalErrorTimes > 50) {
            return
        }
        val params = JSONObject()
        params.put("url", request?.url ?: " ")
        params.put("error_times", errorTimes)
        params.put("total_error_times", totalErrorTimes)
        params.put("msg", e?.message ?: " ")
        params.put("status", status)
        Analytics.networkReporter.report("alliance_network_error", params)
    }

    /**
     * Counters shared by every NetworkCallback instance. errorTimes is zeroed at the start of each
     * onResponse, while totalErrorTimes is not reset in this class.
     */
    companion object {
        @Volatile
        var totalErrorTimes = 0

        @Volatile
        var errorTimes = 0
    }
}
