/*
 * Tells when the app goes to the background by counting started activities: each start adds one
 * and each stop subtracts one. The first drop to zero or below sets inBackground and calls
 * backgroundCallback. A start that brings the count back to one clears the flag.
 */
package com.kwai.network.core

import android.app.Activity
import android.app.Application
import android.os.Bundle

// 实现 ActivityLifecycleCallbacks 接口，跟踪应用程序是否处于后台
class ActivityLifecycleTracker : Application.ActivityLifecycleCallbacks {
  @JvmField
  var startedActivityCount = 0
  @JvmField
  var inBackground = false
  @JvmField
  var backgroundCallback: (() -> Unit)? = null

  override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

  override fun onActivityStarted(activity: Activity) {
    startedActivityCount++
    if (startedActivityCount == 1 && inBackground) {
      inBackground = false
    }
  }

  override fun onActivityResumed(activity: Activity) {}

  override fun onActivityPaused(activity: Activity) {}

  override fun onActivityStopped(activity: Activity) {
    startedActivityCount--
    if (startedActivityCount <= 0 && !inBackground) {
      inBackground = true
      backgroundCallback?.invoke()
    }
  }

  override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

  override fun onActivityDestroyed(activity: Activity) {}
}
