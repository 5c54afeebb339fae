/*
 * Application subclass that passes process lifecycle events (attach, configuration change, low
 * memory, trim, terminate) on to SdkManager and keeps SdkManager.currentActivity updated. onCreate
 * stores the singleton and registers a foreground helper. It also registers lifecycle callbacks
 * that can finish chosen activities after a configured delay. It then runs SdkManager.onAppCreate
 * only in the process whose name equals the package name. SdkManager.loadModules runs in
 * attachBaseContext, which comes before onCreate.
 */
package com.yg.jni;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.yg.common.AppForegroundHelper;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.manager.SdkManager;

public class MyApplication extends Application {
    public static MyApplication instance;

    /**
     * Finds this process's name by matching its pid against ActivityManager's running process
     * list; returns null when no entry matches.
     */
    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        String processName = null;
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager
                .getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
                break;
            }
        }
        return processName;
    }

    @Override
    protected void attachBaseContext(final Context base) {
        super.attachBaseContext(base);
        // This runs before onCreate, so loadModules precedes every other SdkManager call in this
        // class.
        SdkManager.loadModules(this);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        SdkManager.onConfigurationChanged(config);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // instance is assigned before the try block, so it is set even if a later registration
        // throws.
        instance = this;
        try {
            AppForegroundHelper.register(this);
            // 注册Activity自动退出
            registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
                // handler and currentSeconds are shared by all activities; each create with a
                // timeout replaces them, but runnables already posted still run.
                Handler handler;
                private int currentSeconds;

                @Override
                public void onActivityCreated(Activity  activity, Bundle savedInstanceState) {
                    try {
                        // inter_auto_hide maps an Activity simple class name to a delay in
                        // seconds, and only values above zero schedule a finish; for example
                        // {"SomeActivity": 5} finishes that activity 5000 ms after it is created.
                        if (SdkManager.hasConfig("inter_auto_hide")) {
                            JSONObject json = SdkManager.getConfigObject("inter_auto_hide");
                            String simpleName = activity.getClass().getSimpleName();
                            if (json.has(simpleName) && json.getInt(simpleName) > 0) {
                                currentSeconds = json.getInt(simpleName);
                                handler  = new Handler(Looper.getMainLooper());
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // 检查 Activity 的状态
                                            if (!activity.isFinishing() && !activity.isDestroyed()) {
                                                SdkManager.trackAdEvent(simpleName + "_自动退出");
                                                activity.finish();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, currentSeconds * 1000);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // This is set on both create and resume, so it points at the most recently
                    // created or resumed activity; it is also set after a JSONException.
                    SdkManager.currentActivity = activity;
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    SdkManager.currentActivity = activity;
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, android.os.Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }

                @Override
                public void onActivityPostResumed(Activity activity) {
                }
            });

            // The lifecycle callbacks apply in every process, but onAppCreate runs only when the
            // process name equals the package name, which skips secondary processes and a null
            // name.
            String newProcessName = getCurrentProcessName(this);
            if (!TextUtils.isEmpty(newProcessName) && newProcessName.equals(this.getPackageName())) {

                SdkManager.onAppCreate(this);
            }
            
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }
    
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        SdkManager.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        SdkManager.onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // The trim level is not passed on, because SdkManager.onTrimMemory takes no arguments.
        SdkManager.onTrimMemory();
    }
}
