/*
 * Keeps weakly referenced bitmaps in an LRU cache and recycles a bitmap when its entry leaves the
 * cache.
 */
package io.carty.bidad.sdk;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;

public final class BitmapLruCache extends LruCache {
    public BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    // Recycles the bitmap of a removed entry unless the new entry still holds it
    @Override // io.carty.bidad.sdk.LruCache
    public final void entryRemoved(Object key, Object oldValue, WeakReference newValue) {
        // Values in this cache are WeakReference objects, so the old value is cast and
        // dereferenced; its bitmap may already be cleared.
        WeakReference weakReference = (WeakReference) oldValue;
        Bitmap bitmap;
        try {
            if (weakReference != null) {
                bitmap = (Bitmap) weakReference.get();
            } else {
                bitmap = null;
            }
            // WeakReference does not override equals, so the bitmap survives only when the very
            // same reference object is the new value; cleared or already recycled bitmaps are
            // skipped.
            if (weakReference != null && !weakReference.equals(newValue) && bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
