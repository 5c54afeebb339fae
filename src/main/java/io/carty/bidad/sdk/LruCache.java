/*
 * Forms the base of an access-ordered memory cache whose size is measured by CacheSizeUtils.
 * Subclasses learn of evictions through entryRemoved. Keys are stored as objects and turned into
 * text only for sizing.
 */
package io.carty.bidad.sdk;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Memory cache base of BitmapLruCache: an access-ordered map whose total size (in the units of
 * CacheSizeUtils.sizeOf) is trimmed to maxSize, oldest entries first.
 */
public abstract class LruCache {
    public final LinkedHashMap<Object, Object> map = new LinkedHashMap<>(0, 0.75f, true);
    public int size;
    public final int maxSize;
    public int hitCount;
    public int missCount;

    public LruCache(int maxSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        this.maxSize = maxSize;
    }

    public abstract void entryRemoved(Object key, Object oldValue, WeakReference newValue);

    /**
     * Evicts the least recently used entry under the lock and subtracts its current size. It calls
     * entryRemoved outside the lock with a null new value. Each round drops one entry and stops
     * once the size fits or the map is empty.
     */
    public void trimToSize(int maxSize) {
        while (true) {
            Object key;
            Object value;
            synchronized (this) {
                if (size <= maxSize || map.isEmpty()) {
                    return;
                }
                Iterator<Map.Entry<Object, Object>> it = map.entrySet().iterator();
                Map.Entry<Object, Object> eldest = it.next();
                key = eldest.getKey();
                value = eldest.getValue();
                it.remove();
                size -= CacheSizeUtils.sizeOf(String.valueOf(key), (WeakReference) value);
            }
            entryRemoved(key, value, null);
        }
    }
}
