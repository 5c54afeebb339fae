/*
 * When run, registers an activity lifecycle tracker. The tracker's backgroundCallback reports a
 * successful app start to SafeModeManager and then unregisters that tracker from the application.
 */
package com.kwai.network.core

import android.app.Application
import android.content.Context

class SafeModeLifecycleRegistrar(
    private val application: Application,
    private val context:Context
) : Runnable {
    override fun run() {
        Logger.info("AdSafeModeManager", "registerActivityLifecycleCallbacks")
        application.registerActivityLifecycleCallbacks(ActivityLifecycleTracker().apply {
            backgroundCallback = {
                Logger.info("AdSafeModeManager", "appBackGround release flag.")
                SafeModeManager.onAppStartSuccess(context)
                application.unregisterActivityLifecycleCallbacks(this)
            }
        })
    }
}
