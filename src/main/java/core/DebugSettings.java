/*
 * Process-wide static state that setup fills in and anything can read. setup must run before
 * getApplication, getBaseUrl or any code that needs appContext. getApplication casts appContext,
 * which setup takes from context.getApplicationContext(), to Application.
 */
package core;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.UUID;

/**
 * Process-wide settings of the backend core: the app id and key given to setup, the Basic-auth
 * text built from them, the server base URL (manifest meta-data "yw_base_url"), the session id
 * and the last advertising id that was read.
 */
public abstract class DebugSettings {
    public static Context appContext;
    public static String appId = "";
    public static String appKey = "";
    /**
     * Joined as id + ":" + key, so id "a1" and key "k9" give "a1:k9". No encoding is applied here.
     */
    public static String authCredentials = "";
    /**
     * -1: every login response also carries the remote config.
     */
    public static int configState = -1;
    /**
     * Null until set. generateSessionId makes a fresh value but does not store it.
     */
    public static String sessionId;
    public static String gaid = "";
    public static boolean debugMode = false;
    public static boolean releaseMode = true;
    /**
     * Stays empty when the manifest has no yw_base_url, and getBaseUrl then returns empty.
     */
    private static String baseUrl = "";

    public static void setup(Context context, String id, String key) {
        // Keeps the application context rather than the one passed in, so this static field never
        // holds an Activity.
        appContext = context.getApplicationContext();
        appId = id;
        appKey = key;
        authCredentials = id + ":" + key;
        try {
            ApplicationInfo info = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
            String url = info.metaData == null ? null : info.metaData.getString("yw_base_url");
            // Blank or missing meta-data leaves baseUrl unchanged.
            if (!isBlank(url)) {
                // Example: "v1" is stored as "v1/", and "v1/" is kept as it is, so paths can be
                // appended directly.
                baseUrl = url.endsWith("/") ? url : url + "/";
            }
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package only prints its trace. By then appId, appKey and authCredentials
            // are already set.
            e.printStackTrace();
        }
    }

    public static Application getApplication() {
        return (Application) appContext;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static String getGaid() {
        return gaid;
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Unlike isEmpty, text made only of whitespace counts as blank.
     */
    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static String generateSessionId() {
        return UUID.randomUUID().toString();
    }

    /**
     * The event_value_type sent with an event: 1 int, 2 string, 3 json, 0 none.
     */
    public static int toValueType(String valueType) {
        // Matching is case-sensitive, so "Int" gives 0. A null valueType throws
        // NullPointerException from the string switch.
        switch (valueType) {
            case "int":
                return 1;
            case "string":
                return 2;
            case "json":
                return 3;
            default:
                return 0;
        }
    }

    public static void runAsync(Runnable runnable) {
        // Starts a new thread named YwAsync on every call, with no pool or limit.
        new Thread(runnable, "YwAsync").start();
    }
}
