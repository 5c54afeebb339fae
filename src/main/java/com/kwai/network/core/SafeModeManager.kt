/*
 * Detects repeated failed start-ups with a flag and a counter in the safe_mode_sp preferences.
 * startSafeModeMonitor sets the flag; if the flag is still set at the next start, the earlier run
 * never cleared it, so the crash count goes up by one. onAppStartSuccess clears the flag and
 * resets the count, so only consecutive failed starts add up. At a count of two or more, the
 * listener is told to enter safe mode.
 */
package com.kwai.network.core

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper

/**
 * 崩溃保护模式
 *  安全模式触发条件 ： 连续闪退次数（通过统计闪退策略）
 *  本地存一个闪退次数缓存，启动时若上次的安全模式标记仍在则自增1，次数达到2则进入安全模式
 */
object SafeModeManager {
  private const val TAG = "AdSafeModeManager"

  @JvmField
  var safeModeActive = false;
  @JvmField
  var monitoring = false;

  /**
   * The app started and ran for a while without crashing: the start flag is cleared and the
   * crash count reset.
   */
  @JvmStatic
  fun onAppStartSuccess(context: Context) {
    Logger.log(TAG, "onAppStartSuccess")
    context.getSharedPreferences("safe_mode_sp", Context.MODE_PRIVATE).edit()
      .putBoolean("safe_mode_safe_flg", false).commit()
    recoverNormalMode(context)
  }

  @JvmStatic
  fun recoverNormalMode(context: Context) {
    Logger.log(TAG, "recoverNormalMode")
    val sp = context.getSharedPreferences(
      "safe_mode_sp",
      Context.MODE_PRIVATE
    )
    if (sp != null) {
      val editor = sp.edit()
      editor.putInt("safe_mode_crash_count", 0)
      editor.commit()
    }
  }

  /**
   * 开启安全模式监控
   * 第一次启动时，本地读取是否需要进入安全模式
   * @param context
   * @param enterSafeModeListener 用于进入安全模式的回调
   */
  @JvmStatic
  fun startSafeModeMonitor(
    context: Context,
    enterSafeModeListener: SafeModeListener
  ) {
    // monitoring turns repeat calls in the same process into no-ops, so the count rises at most
    // once per process.
    if (monitoring) {
      return
    }
    monitoring = true;

    Logger.log(TAG, "startSafeModeMonitor")
    // 获取本地存的安全模式标记
    var sp = context.getSharedPreferences(
      "safe_mode_sp",
      Context.MODE_PRIVATE
    )
    if (sp != null && sp.getBoolean("safe_mode_safe_flg", false)) {
      // 闪退次数自增 +1
      sp = context.getSharedPreferences(
        "safe_mode_sp",
        Context.MODE_PRIVATE
      )
      var crashCount = 0
      if (sp != null) {
        crashCount = sp.getInt("safe_mode_crash_count", 0)
      }
      crashCount += 1
      Logger.log(TAG, "find safe flag.crashCount:$crashCount")
      sp = context.getSharedPreferences(
        "safe_mode_sp",
        Context.MODE_PRIVATE
      )
      if (sp != null) {
        val editor = sp.edit()
        editor.putInt("safe_mode_crash_count", crashCount)
        // commit writes synchronously, so the new count is already stored if the app dies soon
        // after.
        editor.commit()
      }
      sp = context.getSharedPreferences("safe_mode_sp", Context.MODE_PRIVATE)
      if (sp != null) {
        val editor = sp.edit()
        editor.putBoolean("safe_mode_safe_flg", false)
        editor.commit()
      }
    }

    // 判断是否进入安全模式
    val crashCount: Int = context.getSharedPreferences(
      "safe_mode_sp",
      Context.MODE_PRIVATE
    )?.getInt("safe_mode_crash_count", 0) ?: 0
    // Example: if two runs in a row end without clearing the flag, the third start reads a count
    // of 2 and enters safe mode.
    val safeModeState: Boolean = crashCount >= 2
    Logger.log(
      TAG,
      "needEnterSafeMode,crashCount:" + crashCount + " ," + "safeModeState:" + safeModeState
    )
    if (safeModeState) {
      Logger.log(TAG, "onEnterSafeMode")
      enterSafeModeListener.onEnterSafeMode()
    }

    // 重新开启安全模式标记
    sp = context.getSharedPreferences("safe_mode_sp", Context.MODE_PRIVATE)
    if (sp != null) {
      val editor = sp.edit()
      // The flag is set again after the check, so this run also counts as failed unless something
      // clears it later.
      editor.putBoolean("safe_mode_safe_flg", true)
      editor.commit()
    }
    Logger.log(TAG, "startCounting")
    // SafeModeTimeoutTask is posted to run on the main thread after 10 seconds.
    Handler(Looper.getMainLooper()).postDelayed(
      SafeModeTimeoutTask(context),
      10000L
    )

    Logger.log(TAG, "startAppBackGroundMonitor")
    // 找到 Application 后在主线程启动前后台监控
    var application: Application? = null
    var targetContext: Context? = context
    // Follows applicationContext until an Application is found; if none is found, no lifecycle
    // registrar is posted.
    while (targetContext != null) {
      if (targetContext is Application) {
        application = targetContext
        break
      }
      targetContext = targetContext.applicationContext
    }
    application?.let {
      Handler(Looper.getMainLooper()).post(
        SafeModeLifecycleRegistrar(
          it,
          context
        )
      )
    }
  }
}
