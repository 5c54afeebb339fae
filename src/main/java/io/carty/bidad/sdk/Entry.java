package io.carty.bidad.sdk;

import java.io.File;

/**
 * A cache entry. Each instance comprises a key and a set of files.
 */
public final class Entry {
    /**
     * True if this entry has ever been published.
     */
    public boolean readable;

    /**
     * The ongoing edit or null if this entry is not being edited.
     */
    public Editor currentEditor;

    public final DiskLruCache cache;
    public final String key;

    /**
     * Lengths of this entry's files.
     */
    public final long[] lengths;

    public Entry(DiskLruCache cache, String key) {
        this.cache = cache;
        this.key = key;
        // One length per value slot, sized by the cache's valueCount.
        this.lengths = new long[cache.valueCount];
    }

    /**
     * The clean file for value i is key.i, e.g. key.0; its in-progress copy is key.0.tmp.
     */
    public File getCleanFile(int i) {
        return new File(cache.directory, key + "." + i);
    }

    public File getDirtyFile(int i) {
        return new File(cache.directory, key + "." + i + ".tmp");
    }

}
