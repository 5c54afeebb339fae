/*
 * A static front for one SharedPreferences file: init binds the file, getters read with fixed
 * defaults and setters write through apply(). Aliases share keys: getBoolean and getFlag, putInt
 * and setInt, and put, putString and setString. A value written through one name reads back
 * through the others.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's persistent flags and counters (attribution result, rate dialog, pacing flags, LTV
 * totals), in one SharedPreferences file. init must run first; SdkManager.loadModules does it.
 * Missing values read as false, 0 and "" (never null).
 */
public abstract class AttributionStore {
    /**
     * Null until init runs; any call before that throws NullPointerException.
     */
    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getSharedPreferences("yw_attribution_store", Context.MODE_PRIVATE);
    }

    public static boolean getFlag(String key) {
        // A key stored under another type throws ClassCastException, here and in the other
        // getters; for example, setInt("n", 1) and then getLong("n") throws.
        return prefs.getBoolean(key, false);
    }

    public static void setFlag(String key, boolean value) {
        // apply changes the in-memory values at once and writes to disk in the background, so a
        // read made right after sees the new value.
        prefs.edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return getFlag(key);
    }

    public static void setBoolean(String key, boolean value) {
        setFlag(key, value);
    }

    public static long getLong(String key) {
        return prefs.getLong(key, 0L);
    }

    public static void setLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public static int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public static void setInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public static void putInt(String key, int value) {
        setInt(key, value);
    }

    public static void putLong(String key, long value) {
        setLong(key, value);
    }

    public static void putFloat(String key, float value) {
        setFloat(key, value);
    }

    public static float getFloat(String key) {
        return prefs.getFloat(key, 0f);
    }

    public static void setFloat(String key, float value) {
        prefs.edit().putFloat(key, value).apply();
    }

    public static String getString(String key) {
        return prefs.getString(key, "");
    }

    public static void setString(String key, String value) {
        // A null value removes the key, so the next getString returns "".
        prefs.edit().putString(key, value).apply();
    }

    public static void putString(String key, String value) {
        setString(key, value);
    }

    public static void put(String key, String value) {
        setString(key, value);
    }
}
