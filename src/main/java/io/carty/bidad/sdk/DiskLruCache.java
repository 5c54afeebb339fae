/*
 * Keeps one file per key in a directory and logs every change to an append-only journal. On open,
 * that journal is replayed to rebuild the entry map. Writers get an Editor through edit, write the
 * dirty file, then call completeEdit, which renames it to the clean file and logs CLEAN or REMOVE.
 * Readers call get, which logs READ. When the total size or the count of redundant journal lines
 * grows too large, a trim task runs on the single-thread executor.
 */
package io.carty.bidad.sdk;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Size-bounded file cache with one value per key, journalled in "journal" (CLEAN/DIRTY/REMOVE/READ
 * lines), evicting the least recently used entries. Its pieces are Entry, Editor, StreamCloser,
 * SafeFileOutputStream, LineReader and CacheTrimTask.
 */
public final class DiskLruCache {
    public static final OutputStream NULL_OUTPUT_STREAM = new NullOutputStream();

    public final File directory;
    public final File journalFile;
    public final long maxSize;
    public final int valueCount = 1;
    public long size;
    public Writer journalWriter;
    /**
     * Access order is on, so every get or put moves the key to the tail and iteration starts at
     * the least recently used entry.
     */
    public final LinkedHashMap<String, Entry> lruEntries = new LinkedHashMap<>(0, 0.75f, true);
    /**
     * Counts journal lines that no longer describe a current entry. It triggers compaction once it
     * reaches 2000.
     */
    public int redundantOpCount;
    /**
     * With zero core threads and an unbounded queue, tasks run one at a time on at most one
     * thread, which ends after 60 idle seconds.
     */
    public final ThreadPoolExecutor executor =
            new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<>());

    public DiskLruCache(File directory, long maxSize) {
        this.directory = directory;
        this.journalFile = new File(directory, "journal");
        this.maxSize = maxSize;
    }

    public static DiskLruCache open(File directory, long maxSize) throws IOException {
        directory.mkdirs();
        DiskLruCache cache = new DiskLruCache(directory, maxSize);
        // An unreadable or malformed journal is discarded. The map and size are reset and a new
        // journal is written from the empty state.
        if (cache.journalFile.exists()) {
            try {
                cache.readJournal();
                cache.journalWriter = new BufferedWriter(new OutputStreamWriter(
                        new FileOutputStream(cache.journalFile, true), CharsetConstants.SUPPORTED_CHARSET));
                return cache;
            } catch (IOException e) {
                cache.lruEntries.clear();
                cache.size = 0;
            }
        }
        cache.rebuildJournal();
        return cache;
    }

    private void readJournal() throws IOException {
        // Reading stops at EOFException. Every other line must have a command and key, or an
        // IOException reaches open.
        try (LineReader reader = new LineReader(new FileInputStream(journalFile), CharsetConstants.SUPPORTED_CHARSET)) {
            while (true) {
                String line;
                try {
                    line = reader.readLine();
                } catch (java.io.EOFException end) {
                    break;
                }
                String[] parts = line.split(" ");
                if (parts.length < 2) {
                    throw new IOException("unexpected journal line: " + line);
                }
                String key = parts[1];
                if ("REMOVE".equals(parts[0])) {
                    lruEntries.remove(key);
                    continue;
                }
                Entry entry = lruEntries.get(key);
                if (entry == null) {
                    entry = new Entry(this, key);
                    lruEntries.put(key, entry);
                }
                // CLEAN with a length marks the entry readable. DIRTY marks an edit in progress.
                // READ only counts as redundant, and an unknown command fails the read.
                if ("CLEAN".equals(parts[0]) && parts.length == 3) {
                    entry.readable = true;
                    entry.currentEditor = null;
                    entry.lengths[0] = Long.parseLong(parts[2]);
                } else if ("DIRTY".equals(parts[0])) {
                    entry.currentEditor = new Editor(this, entry);
                } else if (!"READ".equals(parts[0])) {
                    throw new IOException("unexpected journal line: " + line);
                }
                redundantOpCount++;
            }
        }
        // Drops entries left half-written and counts the size of the readable ones.
        for (java.util.Iterator<Entry> it = lruEntries.values().iterator(); it.hasNext(); ) {
            Entry entry = it.next();
            if (entry.currentEditor == null) {
                size += entry.lengths[0];
            } else {
                entry.currentEditor = null;
                entry.getCleanFile(0).delete();
                entry.getDirtyFile(0).delete();
                it.remove();
            }
        }
        // Only the last line per live entry is needed, so those are subtracted. For example, DIRTY
        // k, CLEAN k 10, READ k counts 3 lines for one entry, leaving 2 redundant.
        redundantOpCount -= lruEntries.size();
    }

    public synchronized void rebuildJournal() throws IOException {
        if (journalWriter != null) {
            journalWriter.close();
        }
        // The journal is written to a temporary file and then renamed. A crash mid-write therefore
        // leaves the old journal intact. Running edits stay DIRTY, so a replay still discards
        // them.
        File tmp = new File(directory, "journal.tmp");
        try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tmp), CharsetConstants.SUPPORTED_CHARSET))) {
            for (Entry entry : lruEntries.values()) {
                writer.write(entry.currentEditor != null ? "DIRTY " + entry.key + "\n"
                        : "CLEAN " + entry.key + " " + entry.lengths[0] + "\n");
            }
        }
        if (!tmp.renameTo(journalFile)) {
            throw new IOException("cannot rename journal");
        }
        journalWriter = new BufferedWriter(new OutputStreamWriter(
                new FileOutputStream(journalFile, true), CharsetConstants.SUPPORTED_CHARSET));
    }

    /**
     * Returns the entry's streams, or null when the key has no readable entry.
     */
    public synchronized StreamCloser get(String key) throws IOException {
        Entry entry = lruEntries.get(key);
        // A null return means there is no entry, it is not yet readable, the cache is not open, or
        // the clean file has vanished.
        if (journalWriter == null || entry == null || !entry.readable) {
            return null;
        }
        InputStream[] streams = new InputStream[valueCount];
        try {
            streams[0] = new FileInputStream(entry.getCleanFile(0));
        } catch (FileNotFoundException e) {
            return null;
        }
        redundantOpCount++;
        // The READ line is appended but not flushed. The access order has already moved the key to
        // most recently used.
        journalWriter.append("READ ").append(key).append('\n');
        trimLater();
        return new StreamCloser(streams);
    }

    /**
     * Returns an editor for the key, or null while another edit of it is running.
     */
    public synchronized Editor edit(String key) throws IOException {
        if (journalWriter == null) {
            return null;
        }
        Entry entry = lruEntries.get(key);
        if (entry == null) {
            entry = new Entry(this, key);
            lruEntries.put(key, entry);
        } else if (entry.currentEditor != null) {
            return null;
        }
        Editor editor = new Editor(this, entry);
        entry.currentEditor = editor;
        // DIRTY is flushed before the editor is returned. If the process dies mid-write, the next
        // open sees an unfinished edit and deletes its files.
        journalWriter.write("DIRTY " + key + "\n");
        journalWriter.flush();
        return editor;
    }

    public synchronized void completeEdit(Editor editor, boolean success) throws IOException {
        Entry entry = editor.entry;
        if (entry.currentEditor != editor) {
            throw new IllegalStateException();
        }
        // The first edit of an entry that was never readable only succeeds if value 0 was written
        // and its dirty file exists. Otherwise it counts as failed.
        if (success && !entry.readable && (editor.written == null || !editor.written[0]
                || !entry.getDirtyFile(0).exists())) {
            success = false;
        }
        File dirty = entry.getDirtyFile(0);
        if (success) {
            if (dirty.exists()) {
                File clean = entry.getCleanFile(0);
                dirty.renameTo(clean);
                long oldLength = entry.lengths[0];
                entry.lengths[0] = clean.length();
                // Size changes by the difference only. Replacing a 100-byte value with 150 bytes
                // adds 50.
                size = size - oldLength + entry.lengths[0];
            }
        } else {
            dirty.delete();
        }
        redundantOpCount++;
        entry.currentEditor = null;
        // A failed edit of an entry that was already readable keeps the old clean file and logs
        // CLEAN again. A failed first write removes the entry and logs REMOVE.
        if (entry.readable || success) {
            entry.readable = true;
            journalWriter.write("CLEAN " + entry.key + " " + entry.lengths[0] + "\n");
        } else {
            lruEntries.remove(entry.key);
            journalWriter.write("REMOVE " + entry.key + "\n");
        }
        journalWriter.flush();
        trimLater();
    }

    public synchronized boolean remove(String key) throws IOException {
        Entry entry = lruEntries.get(key);
        // Returns false for unknown keys or while an edit is open, so a file being written is
        // never deleted.
        if (journalWriter == null || entry == null || entry.currentEditor != null) {
            return false;
        }
        File file = entry.getCleanFile(0);
        if (file.exists() && !file.delete()) {
            throw new IOException("failed to delete " + file);
        }
        size -= entry.lengths[0];
        entry.lengths[0] = 0;
        redundantOpCount++;
        journalWriter.append("REMOVE ").append(key).append('\n');
        lruEntries.remove(key);
        trimLater();
        return true;
    }

    private void trimLater() {
        // A trim is queued whenever the cache exceeds maxSize or 2000 redundant lines have built
        // up. Each qualifying call queues another task.
        if (size > maxSize || redundantOpCount >= 2000) {
            executor.submit(new CacheTrimTask(this));
        }
    }
}
