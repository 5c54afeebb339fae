/*
 * Routes custom SDK events by category. APM logs go into ApmReporter's batched cache, error logs
 * are sent one at a time through ErrorReportTask, and other categories are dropped. An event with
 * an empty type, empty content or an invalid ReportItem is never routed.
 */
package com.kwai.network.core

class CustomLogger : LoggerService {

    override fun isAvailable(): Boolean {
        return AvailabilityChecker.check(this)
    }

    override fun logEvent(eventType: String?, content: String?) {
        Logger.info(
            "CustomLoggerImpl",
            "logCustomSdkAdEvent tryReportEvent Json:$eventType :$content"
        )
        if (content.isNullOrEmpty()) return
        if (eventType.isNullOrEmpty()) return
        val reportItem = ReportItem(eventType, content)
        if (!reportItem.isInvalid) {
            when(reportItem.category) {
                "ad_client_apm_log" -> {
                    // run makes ApmReporter the receiver, so cache and report here refer to its
                    // shared cache and its single-upload trigger.
                    ApmReporter.run {
                        val localCacheSize = cache.size()
                        Logger.info("ApmReporter", "report local cache size:$localCacheSize")
                        // Once 1000 items are cached, the whole cache is emptied before the new
                        // item is added.
                        if (localCacheSize >= 1000) {
                            cache.clear()
                        }
                        cache.add(reportItem)
                        // The size was read before add, so a value of 9 means the cache now holds
                        // 10 items, a full batch for report.
                        if (localCacheSize >= 9) {
                            report("cache")
                        }
                    }
                }
                "ad_client_error_log" -> {
                    ErrorReporter().apply {
                        val size = ErrorReporter.cache.size()
                        // Reaching 100 entries empties the error cache. This item itself is sent
                        // directly and is not cached.
                        if (size >= 100L) {
                            Logger.warn("ReErrorReport", "report 储存溢出：100")
                            ErrorReporter.cache.clear()
                        }
                        if (reportItem.isInvalid) {
                            Logger.warn("ReErrorReport", "report 数据不合法")
                        } else {
                            val task = ErrorReportTask(this, ParamSource.ERROR_REPORT,reportItem)
                            task.params.put(reportItem.body)
                            task.send()
                        }
                    }
                }
                else -> {}
            }
        }
        else
        {
            Logger.warn("KwaiLogReporter", "reportItem not valid:${reportItem.category}${reportItem.detail}")
        }
    }
}
