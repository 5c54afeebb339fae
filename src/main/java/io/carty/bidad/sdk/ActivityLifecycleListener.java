/*
 * Relays application-wide activity lifecycle events to the entries in the monitor's shared set,
 * matching an entry when its key equals the activity's class name. On destroy, matched entries are
 * destroyed. On pause and resume, matched entries are treated as ad implementations, and their
 * tracking info goes to the VAST tracking notifier. Resume also records the activity in the
 * monitor as the most recently resumed one.
 */
package io.carty.bidad.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.lang.ref.SoftReference;
import java.util.Set;

/** Callbacks for the application's activity lifecycle. */
public final class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

  /**
   * Shared with the monitor that created this listener; the callbacks read its entry set and write
   * its activityRef.
   */
  public final ActivityLifecycleMonitor monitor;

  public ActivityLifecycleListener(ActivityLifecycleMonitor monitor) {
    this.monitor = monitor;
  }

  @Override
  public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    for (final RecyclableEntry value : (Set<RecyclableEntry>) monitor.activities) {
    }
  }

  @Override
  public final void onActivityDestroyed(Activity activity) {
    for (final RecyclableEntry value : (Set<RecyclableEntry>) monitor.activities) {
      // Entries with a null or empty key are skipped. Matching uses the full class name, so every
      // live instance of, say, a.b.PlayerActivity matches the same entries.
      if (value != null && !TextUtils.isEmpty(value.key)) {
        if (activity != null && value.key.equals(activity.getClass().getName())) {
          // A failing destroy is printed and swallowed, so the loop still reaches the remaining
          // entries.
          try {
            value.destroy();
          } catch (Throwable t) {
            t.printStackTrace();
          }
        }
      }
    }
  }

  @Override
  public final void onActivityPaused(Activity activity) {
    for (final RecyclableEntry value : (Set<RecyclableEntry>) monitor.activities) {
      if (value != null && !TextUtils.isEmpty(value.key)) {
        if (activity != null && value.key.equals(activity.getClass().getName())) {
          // Any matched entry must be a BaseAdImpl; another type would throw ClassCastException
          // out of the callback.
          BaseAdImpl adImpl = (BaseAdImpl) value;
          String message = adImpl.tag + " pause";
          if (SdkLogger.isEnabled()) {
            Log.i("CTBaseAdImpl", message);
          }
          VastTrackingNotifier notifier = VastTrackingNotifier.getInstance();
          AdAssets adAssets = adImpl.getTrackingInfo();
          notifier.sendPauseNotification(adAssets);
        }
      }
    }
  }

  @Override
  public final void onActivityResumed(Activity activity) {
    for (final RecyclableEntry value : (Set<RecyclableEntry>) monitor.activities) {
      if (value != null && !TextUtils.isEmpty(value.key)) {
        if (activity != null && value.key.equals(activity.getClass().getName())) {
          BaseAdImpl adImpl = (BaseAdImpl) value;
          String message = adImpl.tag + " resume";
          if (SdkLogger.isEnabled()) {
            Log.i("CTBaseAdImpl", message);
          }
          VastTrackingNotifier notifier = VastTrackingNotifier.getInstance();
          AdAssets adAssets = adImpl.getTrackingInfo();
          notifier.sendResumeNotification(adAssets);
        }
      }
    }
    // This runs after the loop on every resume, matched or not. The soft reference lets the
    // activity be reclaimed, so readers may find it cleared.
    monitor.activityRef = new SoftReference<Activity>(activity);
  }

  @Override
  public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    for (final RecyclableEntry value : (Set<RecyclableEntry>) monitor.activities) {
    }
  }

  @Override
  public final void onActivityStarted(Activity activity) {
    for (final RecyclableEntry value : (Set<RecyclableEntry>) monitor.activities) {
    }
  }

  @Override
  public final void onActivityStopped(Activity activity) {
    for (final RecyclableEntry value : (Set<RecyclableEntry>) monitor.activities) {
    }
  }
}
