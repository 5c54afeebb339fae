package io.carty.bidad.sdk;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Edits the values for an entry.
 */
public final class Editor {

    public boolean hasErrors;
    public final DiskLruCache cache;
    public final Entry entry;
    public final boolean[] written;

    public Editor(DiskLruCache cache, Entry entry) {
        this.cache = cache;
        this.entry = entry;
        // A published entry gets no written flags; only a never-published entry tracks which
        // values were written.
        this.written = entry.readable ? null : new boolean[cache.valueCount];
    }

    /**
     * Returns an unbuffered stream to write data to {@code cache/<key>.0.tmp}.
     */
    public OutputStream newOutputStream() {
        synchronized (cache) {
            // Only the entry's current editor may open a stream; a stale or finished editor
            // throws.
            if (entry.currentEditor != this) {
                throw new IllegalStateException();
            }
            if (!entry.readable) {
                written[0] = true;
            }
            // Writes always go to the dirty file key.0.tmp and never to the clean key.0 file.
            File dirtyFile = entry.getDirtyFile(0);
            FileOutputStream outputStream;
            try {
                outputStream = new FileOutputStream(dirtyFile);
            } catch (FileNotFoundException e) {
                // Attempt to recreate the cache directory.
                cache.directory.mkdirs();
                try {
                    outputStream = new FileOutputStream(dirtyFile);
                } catch (FileNotFoundException e2) {
                    // We are unable to recover. Silently eat the writes.
                    return DiskLruCache.NULL_OUTPUT_STREAM;
                }
            }
            return new SafeFileOutputStream(this, outputStream);
        }
    }
}
