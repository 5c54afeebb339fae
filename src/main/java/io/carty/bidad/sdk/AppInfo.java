/*
 * Created once on the first getInstance call. Its fields are public and written directly, so
 * getContext returns null until a caller sets the context.
 */
package io.carty.bidad.sdk;

import android.content.Context;
import android.webkit.WebSettings;

/**
 * Process-wide SDK state set by CTAdSdk.init: the application context, app id and debug flag.
 */
public final class AppInfo {
    public static volatile AppInfo instance;
    public static String sdkUid;

    public Context context;
    public String appId;
    public boolean debug;
    public String userAgent;

    public static AppInfo getInstance() {
        if (instance == null) {
            synchronized (AppInfo.class) {
                if (instance == null) {
                    instance = new AppInfo();
                }
            }
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Computes the user agent once and caches it. WebSettings needs the stored context. On a
     * runtime failure the http.agent system property is used instead, or an empty string when that
     * property is unset.
     */
    public String getUserAgent() {
        if (userAgent == null) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(context);
            } catch (RuntimeException e) {
                userAgent = System.getProperty("http.agent", "");
            }
        }
        return userAgent;
    }
}
