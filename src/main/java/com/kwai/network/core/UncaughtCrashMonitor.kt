/*
 * Keeps one crash record per key in the "alliance_sp_config" store: a message under the key and a
 * time under "time_" plus the key. initAndReportCacheData runs once, reading any stored record,
 * clearing it and passing it to the callback. logCrashEnd either clears the record or uses up one
 * crashCount.
 */
package com.kwai.network.core

import com.kuaishou.commercial.utility.ioc.ServiceManager

object UncaughtCrashMonitor {
    private const val FILE_NAME = "alliance_sp_config"
    var inited = false
    var crashCount = 0

    fun clearCrashData(key: String){
        try {
            SpConfigStore.putString(FILE_NAME, key, "")
            SpConfigStore.putLong(FILE_NAME, "time_${key}", 0L)
            Logger.debug("UnCatchCrashMonitor", "clearCrashData key:${key} :Count:${crashCount}")
        } catch (e: Exception) {
            Logger.error("UnCatchCrashMonitor", "clearCrashData key:${key} error", e)
        }
    }
    
    /**
     * Returns (time, message) only when the message is non-empty and the time is positive. Without
     * a context from ServiceManager the time reads as 0, so the result is null.
     */
    fun readCrashData(key: String): Pair<Long, String>?{
        try {
            val crashMessage = SpConfigStore.getString(FILE_NAME, key, "")
            val crashTimeKey = "time_${key}"
            val preferences = if(ServiceManager.getContext() != null ) SpConfigStore.getPreferences(FILE_NAME) else null
            val crashTime = preferences?.getLong(crashTimeKey, 0) ?: 0L
            Logger.debug("UnCatchCrashMonitor", "readCrashData key:${key},time:${crashTime},message:${crashMessage}")
            return if(crashMessage.isNotEmpty() && crashTime > 0){
                Pair(crashTime, crashMessage)
            } else {
                null
            }
        } catch (e: Exception) {
            Logger.error("UnCatchCrashMonitor", "readCrashData error", e)
        }
        return null
    }

    fun initAndReportCacheData(monitorKey: String, callback: (Pair<Long, String>) -> Unit) {
        Logger.debug("UnCatchCrashMonitor", "initAndReportCacheData:${monitorKey}")
        if (inited) {
            Logger.debug("UnCatchCrashMonitor", "initAndReportCacheData: already inited")
            return
        }
        // Set before reading, so a later call returns early even if this one throws.
        inited = true
        try {
            //读取上一个crash信息
           val record = readCrashData(monitorKey)
            // The record is cleared before the callback runs, so it is reported at most once even
            // if the callback throws.
            if (record != null) {
                //清除crash信息
                clearCrashData(monitorKey)
                //上报crash信息
                callback.invoke(record)
            }
        } catch (e: Exception) {
            Logger.logException(e)
        }
    }

    fun logCrashEnd(key: String?) {
        Logger.debug("UnCatchCrashMonitor", "logCrashEnd key:${key} :Count:${crashCount}")
        key?.let {
            // These returns leave logCrashEnd itself, not just the let block.
            if (it.isEmpty()) {
                return
            }
            if (!inited) {
                Logger.debug("UnCatchCrashMonitor", "logCrashStart: not init")
                return
            }
            // At zero or below the record is cleared; otherwise one count is consumed and the
            // record is kept.
            if (crashCount <= 0) {
                clearCrashData(it)
            } else {
                crashCount--
            }
        }
    }
}
