/*
 * Lazily created singleton holding SDK initialization state and the listeners waiting for the
 * result. notifyInitFailed records a failure and delivers it once to each registered listener.
 */
package io.carty.bidad.sdk;

import android.util.Log;

import io.carty.bidad.sdk.openapi.CTAdError;
import io.carty.bidad.sdk.openapi.CTAdSdk;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public final class SdkInitManager {
    public static volatile SdkInitManager instance;

    public final CopyOnWriteArrayList<CTAdSdk.CTInitListener> initListeners = new CopyOnWriteArrayList<>();
    public final AtomicBoolean initStarted = new AtomicBoolean(false);
    public final AtomicBoolean initFinished = new AtomicBoolean(false);  //初始化结果是否已经回调

    /**
     * Replaced with a new AtomicBoolean on each recorded result, so code holding an older instance
     * does not see later changes.
     */
    public AtomicBoolean initSuccess;

    public CTAdError initError;

    public long initStartTime;


    public static SdkInitManager getInstance() {
        if (instance == null) {
            synchronized (SdkInitManager.class) {
                if (instance == null) {
                    instance = new SdkInitManager();
                }
            }
        }
        return instance;
    }

    public final void notifyInitFailed(int code, String msg) {
        Log.i("DemoSDK", "init failed, errorCode: " + code + ", errorMsg: " + msg);
        initSuccess = new AtomicBoolean(false);

        initError = new CTAdError(code, msg);
        // Only the first caller to flip initFinished delivers callbacks; later calls just
        // update initError.
        if (!initFinished.compareAndSet(false, true)) return;

        // Listeners are called in insertion order, and null entries are skipped. clear then drops
        // them all, including any added during the loop, which the snapshot iteration does not
        // see.
        for (CTAdSdk.CTInitListener listener : initListeners) {
            if (listener != null) {
                listener.onInitFailed(initError);
            }
        }
        initListeners.clear();
    }

}
