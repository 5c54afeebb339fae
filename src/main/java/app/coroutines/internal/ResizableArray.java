/*
 * Growth copies the contents into a new atomic array and publishes it through the volatile field.
 * Each call reads that field once and works only on that snapshot.
 */
package app.coroutines.internal;

import java.util.concurrent.atomic.AtomicReferenceArray;

import kotlin.ranges.RangesKt;
import org.jetbrains.annotations.NotNull;

/**
 * An array that grows on writes past its end; reads past the end return null.
 */
public final class ResizableArray {

    @NotNull
    private volatile AtomicReferenceArray<Object> array;

    public ResizableArray(int initialLength) {
        this.array = new AtomicReferenceArray<>(initialLength);
    }

    /**
     * Returns the current capacity, not the count of stored values.
     */
    public final int size() {
        return this.array.length();
    }

    public final Object get(int index) {
        AtomicReferenceArray<Object> array = this.array;
        return index < array.length() ? array.get(index) : null;
    }

    public final void set(int index, Object value) {
        AtomicReferenceArray<Object> array = this.array;
        int curSize = array.length();
        if (index < curSize) {
            array.set(index, value);
        } else {
            // The new length is the larger of index + 1 and twice the old length. From length 4,
            // set(10) gives 11 and set(5) gives 8, and a zero-length array grows to exactly index
            // + 1.
            int newSize = RangesKt.coerceAtLeast(index + 1, curSize * 2);
            AtomicReferenceArray<Object> newArray = new AtomicReferenceArray<>(newSize);

            for(int j = 0; j < curSize; ++j) {
                newArray.set(j, array.get(j));
            }

            newArray.set(index, value);
            this.array = newArray;
        }
    }
}
