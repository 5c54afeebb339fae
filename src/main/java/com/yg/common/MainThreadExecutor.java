/*
 * Looks the property up by reflection on every call, caching neither the class nor the method.
 */
package com.yg.common;

/**
 * Reads Android system properties (android.os.SystemProperties, a hidden API, by reflection).
 */
public abstract class MainThreadExecutor {
    /**
     * Returns def when the property is unset, empty or can't be read.
     */
    public static String get(String name, String def) {
        try {
            // null is passed as the receiver because SystemProperties.get is static.
            Object value = Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, name);
            if (value instanceof String && !((String) value).isEmpty()) {
                return (String) value;
            }
        } catch (Exception e) {
            // Any failure, such as a missing class or method, only prints its trace and falls
            // through to def.
            e.printStackTrace();
        }
        return def;
    }
}
