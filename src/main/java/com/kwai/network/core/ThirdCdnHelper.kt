/*
 * Fetches a CDN-hosted host configuration by trying a list of CDN URLs in order until one yields
 * usable API hosts. requestThirdCdn starts a run at index 0. Each attempt enqueues a
 * CdnRequestCallback, which either installs the hosts and calls ResetCdnFlagAction, or calls
 * RetryCdnAction to advance retryIndex through requestNextCdn. The shared cdnRequesting flag
 * blocks new runs until the current one ends, and requestCount caps how many runs can start.
 */
package com.kwai.network.core

import android.text.TextUtils
import com.kuaishou.commercial.utility.ioc.ServiceManager
import com.kwai.network.framework.adCommon.model.config.AllianceColdConfig
import org.json.JSONObject

object ThirdCdnHelper {
    private var cdnRequesting: Boolean = false
    private var retryIndex: Int = 0
    private var cdnHosts: List<String>? = null
    private var requestCount: Int = 0

    private fun requestCdnNetWork(index: Int, onSuccessAction: () -> Unit, onFailureAction: () -> Unit) {
        // When there are no hosts or the index is out of range, the run ends through the success
        // action, which only clears cdnRequesting.
        if (!(!cdnHosts.isNullOrEmpty() && index < cdnHosts?.size ?: 0)) {
            onSuccessAction()
            return
        }
        Logger.info("NetIdcThirdCdnHelper", "requestCdnNetWork index = $index")
        try {
            val cdnUrl = cdnHosts?.get(index)
            val thirdHttpClient = ServiceManager.get(ThirdHttpClient::class.java)
            // A missing client or an empty URL also ends the run instead of trying the next host.
            if (thirdHttpClient == null || TextUtils.isEmpty(cdnUrl)) {
                onSuccessAction()
            } else {
                val startTime = System.currentTimeMillis()
                val startParams = JSONObject()
                startParams.put("url", cdnUrl)
                if (DomainFailoverMonitor.enabled) {
                    Analytics.networkReporter.report("domain_failover_cdn_reqeust_start", startParams)
                }
                val request = ThirdCommonRequest().apply { url = cdnUrl }
                // cdnUrl is non-null here because TextUtils.isEmpty returns true for null. The
                // response then decides between finishing and retrying.
                thirdHttpClient.enqueue(request,
                    CdnRequestCallback(startTime, cdnUrl!!, onSuccessAction, onFailureAction, AllianceColdConfig.CdnDomainsConfig::class.java))
            }
        } catch (e: Exception) {
            // Any exception while building or enqueuing the request ends the run instead of moving
            // on to the next host.
            Logger.error("NetIdcThirdCdnHelper", "requestCdnNetWork error", e)
            onSuccessAction()
        }
    }

    private fun requestNextCdn() {
        // With hosts [a, b], a failure on b makes retryIndex 2, which is not below the size 2, so
        // the run ends.
        retryIndex++
        if (retryIndex >= cdnHosts?.size ?: 0) {
            cdnRequesting = false
            return
        }
        requestCdnNetWork(retryIndex, ResetCdnFlagAction, RetryCdnAction)
    }

    fun requestThirdCdn(hosts: List<String>?) {
        if (cdnRequesting || hosts.isNullOrEmpty()) {
            return
        }
        // Post-increment lets the calls that see counts 0, 1 and 2 start runs, and the next call
        // sees 3, disables DomainFailoverMonitor and returns. Calls rejected above are not
        // counted.
        if (requestCount++ >= 3) {
            DomainFailoverMonitor.enabled = false
            Logger.info("NetIdcThirdCdnHelper", "requestThirdCdn max count = $requestCount")
            return
        }
        cdnHosts = hosts
        retryIndex = 0
        // The flag is set before the first request so that overlapping calls return early until an
        // action clears it.
        cdnRequesting = true
        requestCdnNetWork(0, ResetCdnFlagAction, RetryCdnAction)
    }

    internal object ResetCdnFlagAction : () -> Unit {
        override fun invoke() {
            cdnRequesting = false
        }

    }

    internal object RetryCdnAction : () -> Unit {
        override fun invoke() {
            requestNextCdn()
        }

    }

    internal class CdnRequestCallback(
        private val requestStartTime: Long,
        private val cdnUrl: String,
        private val onSuccessAction: () -> Unit,
        private val onFailureAction: () -> Unit,
        responseClass: Class<AllianceColdConfig.CdnDomainsConfig>) : ThirdHttpClient.ThirdHttpCallback<AllianceColdConfig.CdnDomainsConfig>(responseClass) {
        override fun onFailure(
            thirdHttpCall: ThirdHttpClient.ThirdHttpCall?,
            e: Exception?, response:
            ThirdHttpClient.Response.ThirdHttpResponse,
        ) {
            Logger.info("NetIdcThirdCdnHelper", "requestCdnNetWork onFailure")
            val costTime = System.currentTimeMillis() - requestStartTime
            DomainFailoverMonitor.reportCdnRequestResult(cdnUrl, success = false,
                costTime,
                response.code,
                e?.message)
            onFailureAction()
        }

        override fun onSuccess(
            thirdHttpCall: ThirdHttpClient.ThirdHttpCall?,
            data: AllianceColdConfig.CdnDomainsConfig?,
            response: ThirdHttpClient.Response.ThirdHttpResponse,
        ) {
            Logger.info("NetIdcThirdCdnHelper", "requestCdnNetWork onResponse $data")
            val costTime = System.currentTimeMillis() - requestStartTime
            // A response with null or empty configs is reported as a failed attempt and moves on
            // to the next host.
            if (data?.configs == null || data.configs?.isEmpty() ?: false) {
                DomainFailoverMonitor.reportCdnRequestResult(cdnUrl, success = false, costTime, 0, "Json对象转化异常")
                onFailureAction()
                return
            }
            val cdnConfigItemMap = CdnIdcConfigStore.getCurrentCountryConfig(data)
            val apiCdnConfig = cdnConfigItemMap["api"]
            // The current country's "api" entry must have at least one host, or the attempt counts
            // as failed.
            if (apiCdnConfig?.hosts == null || (apiCdnConfig.hosts?.isEmpty() ?: true)) {
                DomainFailoverMonitor.reportCdnRequestResult(cdnUrl, success = false, costTime, 0, "Json对象转化异常")
                onFailureAction()
                return
            }
            // Only a usable api host list gets here. It is passed to
            // NetIdcManager.updateLocalHostList before the whole config is saved and success is
            // reported.
            NetIdcManager.updateLocalHostList(apiCdnConfig.hosts)
            CdnIdcConfigStore.saveHostConfigByCdn(data)
            DomainFailoverMonitor.reportCdnRequestResult(cdnUrl, success = true, costTime, 0, null)
            onSuccessAction()
        }
    }
}
