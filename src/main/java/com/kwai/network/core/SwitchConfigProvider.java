/*
 * Serves typed config reads from AllianceSwitchConfigManager.INSTANCE.switchCache, keyed by
 * ConfigKey.getKey(). Each getter returns its default when the item is missing or its value has
 * another runtime type. getObject turns a JSONObject value into a JsonModel instance and caches it
 * on the item for later calls.
 */
package com.kwai.network.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kwai.network.library.switchconfig.model.AllianceSwitchModel;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class SwitchConfigProvider implements ConfigService {

    @Override
    public int getInt(@NonNull ConfigKey key, int defValue) {
        // Only an Integer value counts: a Long such as 5L is not narrowed and yields defValue.
        AllianceSwitchModel.SwitchItemModel item = getSwitchItem(key.getKey());
        if (item != null && item.value instanceof Integer) {
            return (Integer) item.value;
        } else {
            return defValue;
        }
    }

    @Nullable
    public final AllianceSwitchModel.SwitchItemModel getSwitchItem(String name) {
        // A key mapped to null gives null, the same as an absent key.
        if (AllianceSwitchConfigManager.INSTANCE.switchCache.containsKey(name)) {
            return AllianceSwitchConfigManager.INSTANCE.switchCache.get(name);
        }
        return null;
    }

    @Override
    public boolean isAvailable() {
        return AvailabilityChecker.check(this);
    }

    @Override
    public long getLong(@NonNull ConfigKey key, long defValue) {
        AllianceSwitchModel.SwitchItemModel item = getSwitchItem(key.getKey());
        if (item != null && item.value instanceof Long) {
            return (long) item.value;
        } else if (item != null && item.value instanceof Integer) {
            return ((Integer) item.value).intValue();
        } else {
            return defValue;
        }
    }

    @Override
    @Nullable
    public String getString(@NonNull ConfigKey key, @Nullable String defValue) {
        AllianceSwitchModel.SwitchItemModel item = getSwitchItem(key.getKey());
        if (item != null && item.value instanceof String) {
            return (String) item.value;
        } else {
            return defValue;
        }
    }


    @Override
    public boolean getBoolean(@NonNull ConfigKey key, boolean defValue) {
        AllianceSwitchModel.SwitchItemModel item = getSwitchItem(key.getKey());
        if (item != null && item.value instanceof Boolean) {
            return (boolean) item.value;
        } else {
            return defValue;
        }
    }


    @Override
    @Nullable
    public <T> T getObject(@NonNull ConfigKey key, @NonNull Type type, @Nullable T defValue) {
        AllianceSwitchModel.SwitchItemModel item = getSwitchItem(key.getKey());
        if (item != null && item.value instanceof JSONObject) {
            try {
                T retValue = null;
                // The cached instance is reused only when type is a Class assignable from the
                // cached object's class. Any other Type goes to the parse path, where the cast to
                // Class throws and the catch below returns defValue.
                if (item.cachedObject != null && type instanceof Class && ((Class) type).isAssignableFrom(item.cachedObject.getClass())) {
                    retValue = (T) item.cachedObject;
                } else {
                    if (item.value != null && item.value instanceof JSONObject) {
                        // type must be a Class with a no-arg constructor whose instances implement
                        // JsonModel. Any other type, and any exception during parsing, yields
                        // defValue.
                        retValue = (T) ((Class) type).newInstance();
                        if (retValue instanceof JsonModel) {
                            ((JsonModel) retValue).parseJson((JSONObject) item.value);
                            // Cached only after parseJson returns, so an instance whose parsing
                            // threw is never stored.
                            item.cachedObject = retValue;
                        } else {
                            retValue = null;
                        }
                    }
                }
                if (retValue != null) {
                    return retValue;
                }
            } catch (Exception ignored) {

            }
        }
        return defValue;
    }
}
