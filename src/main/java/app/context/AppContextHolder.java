/*
 * Static holders for the Application, a Context and a channel string. Setters store the values and
 * getters return whatever was last set, so the getters return null until the matching setter has
 * run.
 */
package app.context;

import android.app.Application;
import android.content.Context;

import javax.security.auth.x500.X500Principal;

/**
 * App上下文管理者
 */
public abstract class AppContextHolder {

    private static Application application;

    private static Context context;

    /**
     * The distinguished name of the Android SDK's default debug signing certificate.
     */
    private static final X500Principal DEBUG_PRINCIPAL = new X500Principal("CN=Android Debug,O=Android,C=US");

    private static String channel;

    /**
     * App上下文类
     *
     * @return
     */
    public static Context getContext() {
        // Returns null until setContext has been called.
        return context;
    }

    /**
     * 渠道统计
     *
     * @return
     */
    public static String getChannel() {
        return channel;
    }

    /**
     * 设置Application
     */
    public static void setApplication(Application application) {
        AppContextHolder.application = application;
    }

    /**
     * 设置Context
     */
    public static void setContext(Context context) {
        AppContextHolder.context = context;
    }

    /**
     * 设置渠道
     */
    public static void setChannel(String channel) {
        AppContextHolder.channel = channel;
    }
}
