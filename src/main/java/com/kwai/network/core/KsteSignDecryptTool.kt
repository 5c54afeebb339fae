package com.kwai.network.core

import android.content.Context
import android.content.SharedPreferences
import com.kuaishou.commercial.utility.ioc.ServiceManager

object KsteSignDecryptTool {

    /**
     * Get plain Sign strategy
     */
    @JvmField
    val plainStrategy: SignStrategy = PlainSignStrategy()

    /**
     * Get version 1.0 Sign strategy
     */
    @JvmField
    val version1Strategy: SignStrategy = Version1SignStrategy()

    /**
     * Get the signing strategy for a version
     * @param version Version number
     * @return Signature strategy
     */
    fun getStrategy(version: String?): SignStrategy? = when (version) {
        "1.0" -> version1Strategy
        " " -> plainStrategy
        else -> null
    }

    /**
     * Is the time interval exceeded
     * @param crashTime Last crash time
     * @return Has the time interval passed
     */
    fun isGapTimeEnabled(crashTime: Long): Boolean {
        val configService = ServiceManager.get(ConfigService::class.java)
        // Falls back to 7 days when no config service is available.
        val gapDay = configService?.getLong(SwitchKey.SWITCH_KSTE_SDK_GAP_TIME, 7L) ?: 7L
        // With the default, 86,400,000 ms × 7 = 604,800,000 ms.
        val gapTime = 86400000L * gapDay
        // Strictly greater than the gap. A crash time of 0, meaning none was recorded, passes
        // whenever the clock is past the gap.
        val enableGapTime = System.currentTimeMillis() - crashTime > gapTime
        Logger.debug("KSTESignDecryptRequestTool", "checkGapTimeEnable gapTime:$gapTime day:$gapDay crashTime:$crashTime")
        return enableGapTime
    }

    /**
     * Initialize signature decryption tool
     * @param context App Context
     */
    fun safeInit(context: Context) {
        try {
            val enableKSTESdk = KsteSwitch.isEnabled()
            // Time of the last recorded signature crash
            var sigEnableTime = 0L
            // A failed read is only logged and leaves sigEnableTime at 0.
            try {
                if (ServiceManager.getContext() != null) {
                    val preferences: SharedPreferences? = SpConfigStore.getPreferences("alliance_sp_config")
                    if (preferences != null) {
                        sigEnableTime = preferences.getLong("net_sp_key_sig_enable_time", 0L)
                    }
                }
            } catch (e: Exception) {
                Logger.error("NetSignStore", "readSigEnableTime error", e)
            }
            val enableTimeGap = isGapTimeEnabled(sigEnableTime)
            Logger.info("KSTESignDecryptRequestTool", "safeInit enableKSTESdk:$enableKSTESdk enableTimeGap:$enableTimeGap")
            // Both checks must pass; otherwise nothing is initialised and onInitComplete is never
            // called.
            if (enableKSTESdk && enableTimeGap) {
                UncaughtCrashMonitor.initAndReportCacheData("ad_net_request", SigEnableCallback)
                SignManager.init(context)
                version1Strategy.onInitComplete(true, null)
            }
        } catch (e: Exception) {
            Logger.error("KSTESignDecryptRequestTool", "safeInit error", e)
            // Any exception above, including one from the hook or SignManager, reports failure
            // with its message, which may be null.
            version1Strategy.onInitComplete(false, e.message?.toString())
        }
    }
}
