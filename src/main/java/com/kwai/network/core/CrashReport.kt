/*
 * Builds the HTTP request that uploads crash report events, and the callback that logs the outcome
 * and releases a waiting thread. The request fixes its URL and JSON body in its constructor. The
 * callback counts the latch down on success and on failure alike.
 */
package com.kwai.network.core

import com.kuaishou.commercial.utility.ioc.ServiceManager
import com.kwai.network.library.crash.report.ReportEvent
import java.util.concurrent.CountDownLatch
import org.json.JSONArray
import org.json.JSONObject

/** Posts crash and launch reports to the SDK's report path on the current API host. */
class CrashReportRequest(eventList: List<ReportEvent?>) : NetworkRequest() {
    init {
        // Takes the host from the registered CrashReportService, or an empty host when none is
        // registered.
        val host = ServiceManager.get(CrashReportService::class.java)?.getCurrentHost() ?: ""
        url = "https://$host/rest/e/alliance/crash/report"
        val events = JSONArray()
        for (event in eventList) {
            // Null events are skipped, and an event without an exception message gets an empty
            // one.
            if (event != null) {
                events.put(JSONObject().put("client_timestamp", event.clientTimestamp)
                    .put("client_increment_id", event.clientIncrementId).put("session_id", event.sessionId)
                    .put("exception", event.statPackage?.exceptionEvent?.message ?: ""))
            }
        }
        body = JSONObject().put("events", events).toString()
    }
}

/** Logs the report's outcome and releases whoever waits for it. */
class CrashReportCallback(
    val dataClass: Class<String>,
    val request: CrashReportRequest,
    val eventList: List<ReportEvent?>,
    val countDownLatch: CountDownLatch?
) : NetworkResponse<String> {
    override fun onResponse(request: NetworkRequest?, response: String?, httpResponse: NetworkResponse.ResponseMeta) {
        Logger.logDebug("AdExceptionCollector", "report ${eventList.size} event(s) ok")
        // Also counted down on failure, so a failed upload does not hold the waiting thread; a
        // null latch means nobody waits.
        countDownLatch?.countDown()
    }

    override fun onFailure(request: NetworkRequest?, e: Exception?, httpResponse: NetworkResponse.ResponseMeta) {
        Logger.logDebug("AdExceptionCollector", "report failed ${httpResponse.errCode} ${e?.message}")
        countDownLatch?.countDown()
    }
}
