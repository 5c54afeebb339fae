/*
 * Uploads cached report items in batches of up to ten, with only one upload running at a time.
 * report takes a batch from the shared cache and runs it through a ReportTask callback. If the
 * upload succeeds, that batch's ids are deleted and another round starts when ten or more items
 * remain. If it fails, only the flag is cleared, so the items stay cached.
 */
package com.kwai.network.core

object ApmReporter {
    val cache: ReportCache<ReportItem> = ReportActionDBManager.getInstance()
    @Volatile
    private var reporting: Boolean = false

    /**
     * 触发一次上报，source 仅用于日志
     */
    fun report(source: String) {
        Logger.info("ApmReporter", " $source 触发report 开始上报")
        if (reporting) {
            Logger.info("ApmReporter", "report 正在上报中，不重复上报")
            return
        }
        reporting = true
        val list = cache.take(10)
        if (list.isNullOrEmpty()) {
            Logger.warn("ApmReporter", "report 数据为空")
            // Clear the flag before leaving here too, or every later report call would return
            // early as already running.
            reporting = false
            return
        }
        val callback = ApmReportCallback(list, ParamSource.APM_REPORT)
        callback.execute(list)

    }

    private class ApmReportCallback(
        private val list: MutableList<ReportItem>?,
        source: String
    ) : ReportTask(source) {
        override fun onSuccess() {
            cache.delete(
                if (list.isNullOrEmpty()) null else ArrayList<String?>()
                    .also { ids -> list.forEach { ids.add(it.id) } })
            reporting = false
            val size: Long = cache.size()
            Logger.info("ApmReporter", "report 上报成功，本地缓存$size")
            // For example, 25 cached items leave 15 after one successful batch, so the next round
            // starts at once.
            if (size >= 10) {
                report("netWork")
            }
        }

        override fun onFailure(i: Int, msg: String) {
            reporting = false
        }

    }


}
