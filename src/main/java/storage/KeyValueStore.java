/*
 * Each getter takes the value to return when the key is absent, so each caller chooses what an
 * unset entry looks like; DeviceInfoProvider uses "" and -1.
 */
package storage;

/**
 * Typed key-value store for the backend core's persisted state.
 */
public interface KeyValueStore {
    boolean getBoolean(String key, boolean defValue);

    void putBoolean(String key, boolean value);

    int getInt(String key, int defValue);

    void putInt(String key, int value);

    long getLong(String key, long defValue);

    void putLong(String key, long value);

    String getString(String key, String defValue);

    void putString(String key, String value);
}
