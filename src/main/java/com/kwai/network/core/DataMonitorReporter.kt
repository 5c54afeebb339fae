/*
 * Matches a monitored data item to its check-point rules. Unknown data types are only logged. For
 * known types a sample is taken, and a hit is checked by a background executor task that receives
 * both the common rules and the type's own rules.
 */
package com.kwai.network.core

import com.kwai.network.library.datamonitor.bean.CheckPointRuleMap
import org.json.JSONObject

/**
 * function: 从广告联盟功能的角度上报日志
 */
class DataMonitorReporter : AdReporter {

    override fun isAvailable(): Boolean {
        return AvailabilityChecker.check(this)
    }

    override fun report(data: Any?, dataTypeKey: String, callback: ((JSONObject) -> Unit)?) {
        val reporter = DataCheckReporter(data, dataTypeKey, callback)
        val checkPointRuleMap = reporter.rules.checkPoints?.get(reporter.dataTypeKey)
        val commonRules = reporter.rules.commonRules
        if (checkPointRuleMap == null) {
            Logger.info("AdDataMonitor", "unknown dataType")
        } else {
            // 采样
            if (MonitorRandom.random.nextFloat() <= checkPointRuleMap.sampleRate) {
                AllianceUtils.postToExecutor(DataMonitorTask(reporter, commonRules, checkPointRuleMap))
            } else {
                Logger.info("AdDataMonitor", "${reporter.dataTypeKey} not hit data monitor")
            }
        }
    }
}
