package com.kwai.network.core


// Reports a signature crash and stores its time, so the KSTE SDK stays off for the gap period
object SigEnableCallback : (Pair<Long, String>) -> Unit {
    override fun invoke(crashData: Pair<Long, String>) {
        Logger.info("KSTESignDecryptRequestTool", "initAndReportCacheData:$crashData")
        KsteSignDecryptTool.plainStrategy.apply {
            Logger.error(RuntimeException("ad_net_requestCrashMonitor"))
            Analytics.reporter.reportMessage("alliance_native_crash_monitor", crashData.second)
            val currentTimeMillis = System.currentTimeMillis()
            try {
                // The stored time restarts the gap that isGapTimeEnabled checks on the next
                // safeInit. A failed write is only logged.
                SpConfigStore.putLong("alliance_sp_config", "net_sp_key_sig_enable_time", currentTimeMillis)
            } catch (e: Exception) {
                Logger.error("NetSignStore", "setSigEnableTime error", e)
            }
        }
    }
}
