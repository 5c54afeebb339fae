/*
 * A Runnable that checks a reporter's payload against a check-point rule map, using the reporter's
 * onErrorDetected to receive each error. runCatching catches any throwable from parsing. The
 * throwable is then reported as a catch_exception event carrying its text and stack trace, instead
 * of being thrown out of run.
 */
package com.kwai.network.core

import android.util.Log
import com.kwai.network.library.datamonitor.bean.CheckPointRuleMap
import org.json.JSONObject

class DataMonitorTask(
    private val monitor: DataCheckReporter,
    private val commonRules: HashMap<String, CheckPointRuleMap>?,
    private val ruleMap: CheckPointRuleMap
) : Runnable {
    override fun run() {
        runCatching {
            val handler = ConditionDataParser(monitor::onErrorDetected, commonRules)
            val result = handler.parseDataWithDefaults(
                monitor.payload,
                ruleMap
            )
            Logger.info("AdDataMonitor", "result:$result")

        }.onFailure {
            val message = JSONObject()
            message.put("exception", it.toString())
            message.put("stack_trace", Log.getStackTraceString(it))
            monitor.onErrorDetected("catch_exception", null, message)
        }
    }
}
