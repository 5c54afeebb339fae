/*
 * Reports host failover switches and CDN host-list fetch results to network analytics. A volatile
 * flag lets callers turn off the CDN reports.
 */
package com.kwai.network.core

import org.json.JSONObject

/** Reports host switches and CDN host-list fetches; off once the CDN fetches give up. */
object DomainFailoverMonitor {
    @Volatile
    @JvmField
    var enabled = true

    fun reportHostSwitch(fromHost: String?, toHost: String?, backToMain: Boolean, errorMsg: String?) {
        val params = JSONObject().put("from_host", fromHost).put("to_host", toHost)
            .put("back_to_main", backToMain).put("error_msg", errorMsg ?: "")
        Analytics.networkReporter.report("domain_failover_switch_host", params)
    }

    fun reportCdnRequestResult(url: String, success: Boolean, costTime: Long, code: Int, errorMsg: String?) {
        if (!enabled) return
        val params = JSONObject().put("url", url).put("success", success).put("cost_time", costTime)
            .put("code", code).put("error_msg", errorMsg ?: "")
        Analytics.networkReporter.report("domain_failover_cdn_reqeust_result", params)
    }
}
