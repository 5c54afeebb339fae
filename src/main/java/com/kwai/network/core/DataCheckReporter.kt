/*
 * Builds and sends one data-monitor error event for a payload. onErrorDetected first lets the
 * optional callback fill the message, then merges the extra info. data_type and data_error are put
 * last, so they replace any keys with the same names before the event is reported.
 */
package com.kwai.network.core

import com.kwai.network.library.datamonitor.bean.DataCheckRuleMap
import org.json.JSONObject

class DataCheckReporter(
    val payload: Any?,
    val dataTypeKey: String,
    val callback: ((JSONObject) -> Unit)?
) {
    val rules: DataCheckRuleMap = RuleMapHolder.ruleMap

    fun onErrorDetected(eventId: String, extraInfo: JSONObject?, dataError: JSONObject) {
        val message = JSONObject()
        callback?.invoke(message)
        ConditionResultHandler.mergeResult(message, extraInfo)
        message.put("data_type", dataTypeKey)
        message.put("data_error", dataError)
        Logger.info("AdDataMonitor", "onErrorDetected eventId:$eventId, message:$message")

        Analytics.eventSender.report(eventId, message)
    }
}
