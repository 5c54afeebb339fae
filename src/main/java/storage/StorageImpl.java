/*
 * Passes each KeyValueStore call straight to SharedPreferences. Reads return the caller's default
 * for absent keys, and every put commits on its own with apply(), which updates memory at once and
 * disk later. The file is separate from AttributionStore's, so the same key name holds two
 * separate values in the two stores.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * KeyValueStore over the "yw_sdk_prefs" SharedPreferences file.
 */
public class StorageImpl implements KeyValueStore {
    private final SharedPreferences prefs;

    public StorageImpl(Context context) {
        // The file is opened through the application context, so any Context may be passed in.
        prefs = context.getApplicationContext().getSharedPreferences("yw_sdk_prefs", Context.MODE_PRIVATE);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    @Override
    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    @Override
    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    @Override
    public long getLong(String key, long defValue) {
        // A key written as another type throws ClassCastException; for example, putInt and then
        // getLong on the same key throws.
        return prefs.getLong(key, defValue);
    }

    @Override
    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    @Override
    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    @Override
    public void putString(String key, String value) {
        // A null value removes the key, so the next getString returns the caller's default.
        prefs.edit().putString(key, value).apply();
    }
}
