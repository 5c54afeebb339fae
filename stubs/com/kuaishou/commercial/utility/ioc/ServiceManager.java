// Stand-in for the service locator of the ad SDK maker's IOC library (not available): a registry
// of one implementation per service type, plus the application context the host hands in.
package com.kuaishou.commercial.utility.ioc;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ServiceManager {
    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();
    private static volatile Context context;

    private ServiceManager() {
    }

    public static <T> T get(Class<T> type) {
        return type.cast(SERVICES.get(type));
    }

    public static <T> void register(Class<T> type, T service) {
        SERVICES.put(type, service);
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context appContext) {
        context = appContext == null ? null : appContext.getApplicationContext();
    }
}
