/*
 * Measures a memory-cache entry in bytes, counting only a live, unrecycled Bitmap.
 */
package io.carty.bidad.sdk;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;

/**
 * Size of a memory-cache entry: the bytes of the referenced bitmap (1 once it is gone).
 */
public final class CacheSizeUtils {
    public static int sizeOf(String key, WeakReference reference) {
        Object value = reference == null ? null : reference.get();
        if (value instanceof Bitmap && !((Bitmap) value).isRecycled()) {
            return ((Bitmap) value).getByteCount();
        }
        // A null or cleared reference, a non-bitmap or a recycled bitmap all count as 1, so every
        // entry still has some weight.
        return 1;
    }
}
