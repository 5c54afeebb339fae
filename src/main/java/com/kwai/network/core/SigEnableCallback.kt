package com.kwai.network.core

import callback.ErrorCallback
import crash.CrashMessage

// Reports a signature crash and stores its time, so the KSTE SDK stays off for the gap period
object SigEnableCallback : ErrorCallback {
    override fun invoke(p1: Any) {
        // Throws ClassCastException if the argument is not a CrashMessage.
        p1 as CrashMessage
        Logger.info("KSTESignDecryptRequestTool", "initAndReportCacheData:$p1")
        KsteSignDecryptTool.plainStrategy.apply {
            Logger.error(RuntimeException("ad_net_requestCrashMonitor"))
            (Analytics.reporter as AnalyticsReporter).send("alliance_native_crash_monitor", p1.content as String)
            val currentTimeMillis = System.currentTimeMillis()
            try {
                // The stored time restarts the gap that isGapTimeEnabled checks on the next
                // safeInit. A failed write is only logged.
                PreferenceWriter.putLong("alliance_sp_config", "net_sp_key_sig_enable_time", currentTimeMillis)
            } catch (e: Exception) {
                Logger.error("NetSignStore", "setSigEnableTime error", e)
            }
        }
    }
}
