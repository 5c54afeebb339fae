/*
 * Holds one lazily created monitor with a concurrent set of entries and the listener that serves
 * them. init registers that listener with the Application, and no lifecycle events arrive before
 * that call.
 */
package io.carty.bidad.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.concurrent.ConcurrentHashMap;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.Set;

/**
 * Keeps the ads bound to activities and the last resumed activity, using application-wide
 * activity lifecycle callbacks.
 */
public final class ActivityLifecycleMonitor {
  /**
   * Volatile so that the double-checked locking in getInstance publishes a fully built instance to
   * other threads.
   */
  public static volatile ActivityLifecycleMonitor instance = null;
  /**
   * Backed by a ConcurrentHashMap, so entries can be added or removed while callbacks iterate,
   * without ConcurrentModificationException.
   */
  public final Set activities = Collections.newSetFromMap(new ConcurrentHashMap());
  public final ActivityLifecycleListener callbacks;
  public SoftReference<Activity> activityRef = null;

  public ActivityLifecycleMonitor() {
    callbacks = new ActivityLifecycleListener(this);
    activityRef = null;
  }

  public static ActivityLifecycleMonitor getInstance() {
    if (instance == null) {
      synchronized (ActivityLifecycleMonitor.class) {
        if (instance == null) {
          instance = new ActivityLifecycleMonitor();
        }
      }
    }
    return instance;
  }

  public final void init(Context context) {
    if (context != null) {
      try {
        Application app = (Application) context.getApplicationContext();
        app.registerActivityLifecycleCallbacks(callbacks);
        Log.i("ActivityLifecycleMonitor", "init");
      } catch (Throwable t) {
        t.printStackTrace();
        Log.i("ActivityLifecycleMonitor", "init error");
      }
    }
  }
}
