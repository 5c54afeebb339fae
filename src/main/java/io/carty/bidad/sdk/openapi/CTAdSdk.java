/*
 * Entry point that starts the SDK once per process and reports the outcome to listeners. The first
 * init call wins an atomic flag in SdkInitManager, validates context and appId, stores them in
 * AppInfo, then starts lifecycle monitoring, the cache, crash handling, config loading, the
 * periodic event upload and an open-config fetch before notifying every queued listener. Later
 * calls never rerun setup; they either queue their listener while the first call is still running
 * or get the stored result at once.
 */
package io.carty.bidad.sdk.openapi;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import io.carty.bidad.sdk.ActivityLifecycleMonitor;
import io.carty.bidad.sdk.AdEventTracker;
import io.carty.bidad.sdk.AppInfo;
import io.carty.bidad.sdk.CacheStore;
import io.carty.bidad.sdk.ConfigLoader;
import io.carty.bidad.sdk.CrashHandler;
import io.carty.bidad.sdk.CrashManager;
import io.carty.bidad.sdk.EventReport;
import io.carty.bidad.sdk.EventUploadTimer;
import io.carty.bidad.sdk.OpenConfigManager;
import io.carty.bidad.sdk.SdkInitManager;
import io.carty.bidad.sdk.SdkLogger;

import java.util.concurrent.atomic.AtomicBoolean;

public class CTAdSdk {
    public static int getSdkVersionCode() {
        // Encodes 1.3.2 as major*10000 + minor*100 + patch: 1*10000 + 3*100 + 2 = 10302.
        return 10302;
    }

    public static String getSdkVersionName() {
        return "1.3.2";
    }

    public static void init(Context context, CTAdConfig config, CTInitListener initListener) {
        SdkInitManager initManager = SdkInitManager.getInstance();
        // compareAndSet lets exactly one caller run setup; every other call, including calls made
        // after a failed first attempt, takes the else branch.
        if (initManager.initStarted.compareAndSet(false, true)) {
            initManager.initListeners.add(initListener);
            SdkLogger.log("init", config == null ? "" : config.toString());
            if (context == null || context.getApplicationContext() == null) {
                // After either early failure initStarted stays true, so calling init again does
                // not retry setup.
                initManager.notifyInitFailed(10000, "context is null");
                return;
            }
            Context applicationContext = context.getApplicationContext();
            AppInfo appInfo = AppInfo.getInstance();
            synchronized (appInfo) {
                if (applicationContext != null) {
                    appInfo.context = applicationContext;
                }
            }
            if (config == null || TextUtils.isEmpty(config.getAppId())) {
                initManager.notifyInitFailed(10001, "appId is empty");
                return;
            }
            initManager.initStartTime = System.currentTimeMillis();
            AppInfo configuredAppInfo = AppInfo.getInstance();
            configuredAppInfo.appId = config.getAppId();
            configuredAppInfo.debug = config.isDebug();
            ActivityLifecycleMonitor.getInstance().init(applicationContext);
            CacheStore.init(applicationContext);
            CrashManager crashManager = CrashManager.getInstance();
            CrashHandler crashHandler = crashManager.crashHandler;
            if (crashHandler != null) {
                // This replaces whatever default uncaught exception handler was already installed
                // in the process.
                Thread.setDefaultUncaughtExceptionHandler(crashHandler);
            }
            Thread workerThread = crashManager.crashTracker;
            if (workerThread != null) {
                // A Thread may only be started once; the compareAndSet guard above keeps this path
                // from running a second time.
                workerThread.start();
            }
            crashManager.pushCrashesAsync();
            ConfigLoader.getInstance();
            EventUploadTimer uploadTimer = EventUploadTimer.getInstance();
            // Restart the periodic task with a fresh delay
            uploadTimer.handler.removeCallbacks(uploadTimer.uploadRunnable);
            uploadTimer.handler.postDelayed(uploadTimer.uploadRunnable, uploadTimer.getUploadInterval());
            AdEventTracker.saveEvent(new EventReport(110), "");
            OpenConfigManager.getInstance().fetchOpenConfigAsync(initManager.initStartTime);
            Log.i("AdSdk", "init success");
            // initSuccess is assigned before initFinished is flipped, so a later caller that sees
            // initFinished true on this path finds a non-null result.
            initManager.initSuccess = new AtomicBoolean(true);
            // Queued listeners are notified once and the list is then cleared so none of them is
            // called again.
            if (initManager.initFinished.compareAndSet(false, true)) {
                for (CTInitListener listener : initManager.initListeners) {
                    if (listener != null) {
                        listener.onInitSuccess();
                    }
                }
                initManager.initListeners.clear();
            }
        } else if (initListener != null && !initManager.initListeners.contains(initListener)) {
            // A finished init hands the stored outcome straight to the new listener:
            // onInitSuccess, or onInitFailed with initError.
            if (initManager.initFinished.get()) {
                AtomicBoolean initSuccess = initManager.initSuccess;
                if (initSuccess != null) {
                    if (initSuccess.get()) {
                        initListener.onInitSuccess();
                        return;
                    }
                    initListener.onInitFailed(initManager.initError);
                }
            } else {
                // Setup has started but not finished, so this listener waits in the queue for the
                // first call's notification loop.
                initManager.initListeners.add(initListener);
                Log.i("AdSdk", "init called more than once");
            }
        }
    }

    public interface CTInitListener {
        void onInitFailed(CTAdError error);

        void onInitSuccess();
    }
}
