/*
 * Runnable that logs the timeout and reports app start success to SafeModeManager.
 */
package com.kwai.network.core

import android.content.Context

class SafeModeTimeoutTask(private val context:Context): Runnable {
    override fun run() {
        Logger.info("AdSafeModeManager", "time up release flag.")
        SafeModeManager.onAppStartSuccess(context)
    }

}
