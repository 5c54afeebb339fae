package com.kwai.network.core

import android.content.Context
import com.kuaishou.commercial.utility.ioc.ServiceManager
import com.kwai.network.sdk.api.ProcessType

@TaskScope(ProcessType.MAX, ProcessType.SAFE)
open class NetInitTask : BaseTask(){
    override fun getTaskName(): String {
        return "NetInitTask"
    }

    override fun getVersionCode(): Int {
        return 1002004
    }

    override fun getErrorMessage(t: Throwable?): String {
        return "网络库始化失败。t = ${t?.toString() ?: ""}"
    }

    override fun init(context: Context) {
        NetIdcManager.initNetIdcConfig(context)
        // Registered under the CrashReportService key, so lookups of that type return this
        // NetIdcServiceImpl.
        ServiceManager.register(CrashReportService::class.java, NetworkServiceImpl())
        // The ad requests and CDN list fetches go through the HTTP client that the holder builds.
        ServiceManager.register(ThirdHttpClient::class.java, NetWorkServiceHolder.service)
    }
}
