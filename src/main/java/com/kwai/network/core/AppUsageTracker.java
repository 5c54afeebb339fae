/*
 * Measures how long the app spends in the foreground and in the background by observing the
 * process-wide lifecycle from androidx. The last and cumulative spans are kept in public static
 * fields. init must be called to start tracking: it first checks by reflection that
 * ProcessLifecycleOwner works, then registers one observer that updates the counters on ON_START
 * and ON_STOP.
 */
package com.kwai.network.core;

import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.ProcessLifecycleOwner;

public class AppUsageTracker {
  private static final String TAG = "AppUsageTracker";
  public static long startTime = 0;
  public static long lastStopTime = 0;
  public static long lastForegroundMs = 0;
  public static long lastBackgroundMs = 0;
  public static long totalForegroundMs = 0;
  public static long totalBackgroundMs = 0;
  public static boolean initialized;
  public static boolean lifecycleAvailable;

  public static void init() {
    if (!initialized) {
      try {
        ProcessLifecycleOwner.class.getDeclaredMethod("get").invoke(null);
        lifecycleAvailable = true;
      } catch (Exception e) {
        Logger.error(TAG, "ProcessLifecycleOwner not found", e);
        lifecycleAvailable = false;
      }
      Logger.info(TAG, "androidx.lifecycle 库是否存在: " + lifecycleAvailable);
    }
    // initialized is set only after the observer is added, so when the library is missing, every
    // later call repeats the reflection check and logs again.
    if (lifecycleAvailable && !initialized) {
      try {
        ProcessLifecycleOwner.get().getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
          switch (event) {
            case ON_START:  // 进入前台
              startTime = System.currentTimeMillis();
              // The first start has no earlier stop, so no background span is counted then; a stop
              // at 5000 followed by a start at 8000 gives lastBackgroundMs 3000.
              if (lastStopTime > 0) {
                lastBackgroundMs = startTime - lastStopTime;
                totalBackgroundMs += lastBackgroundMs;
                Logger.info(TAG, "后台停留 " + lastBackgroundMs + "ms, 累计前台 " + totalForegroundMs + "ms, 累计后台 " + totalBackgroundMs + "ms");
              }
              break;

            case ON_STOP:  // 进入后台
              long stopTime = System.currentTimeMillis();
              lastForegroundMs = stopTime - startTime;
              totalForegroundMs += lastForegroundMs;
              lastStopTime = stopTime;
              Logger.info(TAG, "前台停留 " + lastForegroundMs + "ms, 累计前台 " + totalForegroundMs + "ms, 累计后台 " + totalBackgroundMs + "ms");
              break;

            case ON_PAUSE:
            case ON_RESUME:
            case ON_DESTROY:
            case ON_CREATE:
            case ON_ANY:
            default:
              break;
          }
        });
        initialized = true;
        // If no ON_START has set startTime by this point, it is stamped with the current time so
        // the first ON_STOP still measures a span from initialization.
        if (startTime==0) {
          startTime = System.currentTimeMillis();
          Logger.info(TAG, "该app不是在启动时初始化我们的SDK，手动初始化进入前台时间");
        }
      } catch (Exception e) {
        Logger.error(TAG, "init error", e);
      }

    }
  }
}
