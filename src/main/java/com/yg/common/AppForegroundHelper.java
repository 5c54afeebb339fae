/*
 * Tracks whether the whole process is in the background by observing ProcessLifecycleOwner.
 * register installs one observer, and isBackground reads a static flag that onStop sets and
 * onStart clears.
 */
package com.yg.common;

import android.app.Application;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

/** 监听App前后台状态。*/
public class AppForegroundHelper {
    private static AppForegroundHelper instance;
    /**
     * Starts false, so the app counts as foreground until the first onStop arrives, including when
     * register was never called.
     */
    private static boolean stopped;

    public static void register(Application application) {
        // The instance field only guards against adding the observer twice; repeated register
        // calls do nothing.
        if (instance == null) {
            instance = new AppForegroundHelper();
            ProcessLifecycleOwner.get().getLifecycle().addObserver(new DefaultLifecycleObserver() {
                @Override
                public void onCreate(LifecycleOwner owner) {
                }

                @Override
                public void onDestroy(LifecycleOwner owner) {
                }

                @Override
                public void onPause(LifecycleOwner owner) {

                }

                @Override
                public void onResume(LifecycleOwner owner) {

                }

                @Override
                public void onStart(LifecycleOwner owner) {
                    stopped = false;
                }

                @Override
                public void onStop(LifecycleOwner owner) {
                    stopped = true;
                }
            });
        }
    }

    public static boolean isBackground() {
        return stopped;
    }
}
