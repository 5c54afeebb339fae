/*
 * A static facade that offers several names for each operation. The log, report and track variants
 * end in SdkManager.trackAdEvent, and the hasKey, getString and getConfig families read
 * SdkManager's config. An ad event becomes one text line built from its type, event and extras.
 * Config and id requests answer through AdConfigListener, and requestOaid answers on the main
 * thread after doing its work on a thread of its own. The public static flags and timestamp are
 * plain fields with no synchronization.
 */
package com.yg.jni;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yg.common.AppForegroundHelper;
import com.yg.common.SplashCallback;
import com.yg.configs.AdEvent;
import com.yg.configs.AdExtras;
import com.yg.configs.AdType;
import com.yg.configs.SdkConfig;
import com.yg.sdk.AdConfigListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

import provider.AdIdProvider;
import sdk.manager.SdkManager;

/**
 * The older static facade of the ad and statistics modules. It runs over SdkManager: its config
 * reads come from SdkManager's config and its events go to SdkManager's event paths.
 */
public class NativeBridge {
    public static JSONObject remoteConfig;
    /**
     * Read once, when the class is initialized; later foreground changes are not reflected.
     */
    public static boolean isBackground = AppForegroundHelper.isBackground();
    public static boolean launchFlag;
    public static boolean launchStateFlag;
    public static boolean launchLogFlag;
    public static long startTime;

    public static void log(String event) {
        SdkManager.trackAdEvent(event);
    }

    public static void reportEvent(String event) {
        log(event);
    }

    public static void trackEvent(String event) {
        log(event);
    }

    /**
     * The only track variant that goes to SdkManager.onEvent with a map instead of to the ad event
     * log.
     */
    public static void trackEvent(String event, Map map) {
        SdkManager.onEvent(event, map);
    }

    public static void trackAdEvent(AdType type, AdEvent event, AdExtras extras) {
        // Example: INTERSTITIAL, SHOW_FAIL and extras ("u1", 3, "err") log
        // "INTERSTITIAL_SHOW_FAIL_u1-3-err". Null extras drop the trailing part.
        log(type + "_" + event + (extras == null ? "" : "_" + extras));
    }

    public static void reportAdEvent(AdType type, AdEvent event, AdExtras extras) {
        trackAdEvent(type, event, extras);
    }

    public static void trackAdIdEvent(AdType type, AdEvent event) {
        trackAdEvent(type, event, null);
    }

    public static boolean hasKey(String key) {
        return SdkManager.hasConfig(key);
    }

    public static boolean hasConfig(String key) {
        return hasKey(key);
    }

    /**
     * Only checks that the key is present, exactly as hasKey does.
     */
    public static boolean hasValue(String key) {
        return hasKey(key);
    }

    public static String getString(String key) {
        return SdkManager.getConfigString(key);
    }

    public static String getConfig(String key) {
        return getString(key);
    }

    public static String getValue(String key) {
        return getString(key);
    }

    public static int getInt(String key) {
        return SdkManager.getConfigInt(key);
    }

    public static int getConfigInt(String key) {
        return getInt(key);
    }

    public static Double getDouble(String key) {
        return SdkManager.getConfigDouble(key);
    }

    public static boolean getBoolean(String key) {
        return SdkManager.getConfigBoolean(key);
    }

    public static JSONArray getJsonArray(String key) {
        return SdkManager.getConfigArray(key);
    }

    /** A switch is off when the config lacks it or holds 0 or false. */
    public static boolean isDisabled(String key) {
        String value = getString(key);
        // Example: "0", "FALSE" or a missing key give true, while "1" or "no" give false.
        return value == null || value.equals("0") || value.equalsIgnoreCase("false");
    }

    public static SdkConfig getConfig() {
        return SdkManager.getSdkConfig();
    }

    public static SdkConfig getAppConfig() {
        return getConfig();
    }

    public static SdkConfig getAppInfo() {
        return getConfig();
    }

    /** The config is loaded at process start; this hands it over, or fails when there is none. */
    public static void loadConfig(Context context, AdConfigListener listener) {
        try {
            // No config at all, or a config whose JSON fails to parse, ends in onFailure.
            if (getConfig() != null) {
                listener.onSuccess(new JSONObject(SdkManager.getConfigJson()));
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failure answer carries an empty JSONObject.
        listener.onFailure(new JSONObject());
    }

    public static void initChannel(Context context) {
        SdkManager.loadChannel();
    }

    /** uuid, uid and register_date of this install. */
    public static Map getUserInfo(Context context) {
        return SdkManager.getAdConfigMap(context);
    }

    /** Answers on the main thread with {"oaid": the device's advertising id}. */
    public static void requestOaid(final Context context, final AdConfigListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final JSONObject result = new JSONObject();
                boolean ok;
                try {
                    result.put("oaid", AdIdProvider.getAdId(context));
                    ok = true;
                } catch (Exception e) {
                    // Any exception while reading or storing the id marks the request failed, and
                    // the result then holds no oaid.
                    ok = false;
                }
                final boolean success = ok;
                // Both outcomes are posted to the main looper, so the listener always runs on the
                // main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            listener.onSuccess(result);
                        } else {
                            listener.onFailure(result);
                        }
                    }
                });
            }
        }).start();
    }

    /** A placeholder key is replaced by the config's value under that name, when it has one. */
    public static String resolveKey(String key) {
        // Example: if the config holds "banner_id", resolveKey("banner_id") returns its value. An
        // unknown key comes back unchanged.
        return hasKey(key) ? getString(key) : key;
    }

    public static void loadRemoteConfig(Activity activity, long seconds, SplashCallback callback) {
        // Shows the splash ad through SdkManager.showSplashAd, passing seconds and callback on. No
        // config is loaded here.
        SdkManager.showSplashAd(activity, seconds, callback);
    }

    public static void finishSplash(Activity activity) {
        SdkManager.startSplashActivity(activity);
    }

    /** Tells the game that no interstitial can be shown now. */
    public static void onInterstitialUnavailable() {
        // Sends the close notice under the name "INTERSTITIAL".
        SdkManager.notifyAdClosed(AdType.INTERSTITIAL.name());
    }
}
