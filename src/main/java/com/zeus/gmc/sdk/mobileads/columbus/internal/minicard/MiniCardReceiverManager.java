/*
 * Keeps one process-wide download-result receiver registered while at least one native ad is
 * tracked. register creates the receiver lazily and adds the ad to ObjectRegistry. Each broadcast
 * goes through dispatchDownloadStatus to every registered ad whose download package matches.
 * unregister removes the ad and tears the receiver down once the registry is empty. The receiver
 * and context fields are shared state guarded by lock, and both public entry points do nothing for
 * outer media.
 */
package com.zeus.gmc.sdk.mobileads.columbus.internal.minicard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.zeus.gmc.sdk.mobileads.columbus.ad.nativead.NativeAdImpl;
import com.zeus.gmc.sdk.mobileads.columbus.internal.codec.StringDecoder;
import com.zeus.gmc.sdk.mobileads.columbus.internal.server.ObjectRegistry;
import com.zeus.gmc.sdk.mobileads.columbus.remote.ConfigCache;
import com.zeus.gmc.sdk.mobileads.columbus.util.MLog;

import java.util.List;

/**
 * 全局管理注册广播接收器
 **/
public final class MiniCardReceiverManager {
    private static final String TAG = "MiniCardReceiverManager";
    private static final MiniCardReceiverManager INSTANCE = new MiniCardReceiverManager();

    /**
     * Guards receiver and appContext, so register and teardown never interleave on those fields.
     */
    private final Object lock = new Object();

    private MiniCardBroadcastReceiver receiver;
    /**
     * Holds the application context the receiver was registered on, so unregistering uses the same
     * context rather than the caller's.
     */
    private Context appContext;

    private MiniCardReceiverManager() {
    }

    private void unregisterReceiver() {
        synchronized (lock) {
            if (receiver != null && appContext != null) {
                try {
                    appContext.unregisterReceiver(receiver);
                    MLog.d(TAG, "MiniCardBroadcastReceiver unregistered");
                } catch (Exception e) {
                    MLog.e(TAG, "Error while unregistering receiver", e);
                } finally {
                    // The finally block clears both fields even if unregistering throws, so the
                    // next register builds and registers a fresh receiver.
                    receiver = null;
                    appContext = null;
                }
            }
        }
    }

    private void registerReceiver(Context context) {
        // This fast path runs outside the lock. The check is repeated inside the lock, so two
        // racing first callers still create only one receiver.
        if (receiver != null) {
            return;
        }

        synchronized (lock) {
            if (receiver == null) {
                try {
                    appContext = context.getApplicationContext();

                    receiver = new MiniCardBroadcastReceiver();
                    receiver.setListener((packageName, errorCode, status, progresss, reason) -> {
                        dispatchDownloadStatus(packageName, errorCode, status, progresss, reason);
                    });
                    IntentFilter filter = new IntentFilter(StringDecoder.decode("Y29tLnhpYW9taS5tYXJrZXQuRE9XTkxPQURfSU5TVEFMTF9SRVNVTFQ="));

                    // From API 26 the receiver is registered as exported, so broadcasts sent by
                    // other apps reach it. Older versions use plain registration.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        ContextCompat.registerReceiver(appContext, receiver, filter, ContextCompat.RECEIVER_EXPORTED);
                    } else {
                        appContext.registerReceiver(receiver, filter);
                    }

                    MLog.d(TAG, "MiniCardBroadcastReceiver registered");
                } catch (Exception e) {
                    MLog.e(TAG, "Failed to register receiver", e);
                }
            }
        }
    }

    /**
     * 注册广播接收器
     **/
    @SuppressLint("WrongConstant")
    public void register(NativeAdImpl nativeAd, Context context) {
        if (nativeAd == null || context == null) {
            return;
        }

        // The same outer-media check guards unregister, which keeps the registry and the receiver
        // lifetime in step.
        if (ConfigCache.getInstance().isOuterMedia()) {
            return;
        }
        // The receiver is registered before the ad enters the registry. A broadcast arriving in
        // between simply finds no matching ad.
        registerReceiver(context);
        ObjectRegistry.register(NativeAdImpl.class, nativeAd);
    }

    /**
     * 取消注册广播接收器
     * 解除监听
     */
    public void unregister(NativeAdImpl nativeAd) {
        if (nativeAd == null) {
            return;
        }
        if (ConfigCache.getInstance().isOuterMedia()) {
            return;
        }
        ObjectRegistry.unregister(NativeAdImpl.class, nativeAd);
        List<NativeAdImpl> nativeAds = ObjectRegistry.getAll(NativeAdImpl.class);
        // The receiver stays up until the last ad leaves. For example, with two ads registered,
        // unregistering one keeps it. Unregistering the second tears it down.
        if (nativeAds.isEmpty()) {
            unregisterReceiver();
        }
    }

    public static MiniCardReceiverManager getInstance() {
        return INSTANCE;
    }

    /**
     * Matching uses exact string equality. A null package name from the intent reaches no ad, and
     * an ad whose download package is null never matches.
     */
    private static void dispatchDownloadStatus(String packageName, int errorCode, int status, int progress, int reason) {
        List<NativeAdImpl> nativeAds = ObjectRegistry.getAll(NativeAdImpl.class);
        for (NativeAdImpl ad : nativeAds) {
            if (packageName != null && packageName.equals(ad.getDownloadPackageName())) {
                ad.onDownloadStatusChanged(errorCode, status, progress, reason);
            }
        }
    }
}
