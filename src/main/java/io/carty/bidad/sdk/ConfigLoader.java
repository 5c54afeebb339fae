/*
 * Serves as a lazily created singleton that queues analytics events on disk and guards uploads
 * with one flag. record and refresh may be called from any thread.
 */
package io.carty.bidad.sdk;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The analytics queue: record() stores each event in ct_table_event, and refresh() (run by the
 * EventUploadTimer) starts one upload of the stored events at a time.
 */
public final class ConfigLoader {
    public static volatile ConfigLoader instance;

    /** Set while an upload runs; EventPushWorker and EventPushCallback clear it. */
    public final AtomicBoolean uploading = new AtomicBoolean(false);
    public final EventPushWorker pushWorker = new EventPushWorker();

    public static ConfigLoader getInstance() {
        if (instance == null) {
            synchronized (ConfigLoader.class) {
                if (instance == null) {
                    instance = new ConfigLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing without an event or a database. The ID and JSON are built on the caller's
     * thread, and the insert runs on the disk executor. The DAO is created once under the database
     * lock.
     */
    public void record(EventReport eventReport) {
        final StoreManager database = CacheStore.database;
        if (eventReport == null || database == null) {
            return;
        }
        final EventRecord record = new EventRecord();
        record.eventId = UUID.randomUUID().toString();
        record.content = (CacheStore.gson != null ? CacheStore.gson : new com.google.gson.Gson()).toJson(eventReport);
        AppExecutors.getInstance().diskIO.execute(() -> {
            synchronized (database) {
                if (database.eventDao == null) {
                    database.eventDao = new EventDao(database.database);
                }
            }
            database.eventDao.insertAll(record);
        });
    }

    /**
     * compareAndSet lets only one upload start. Later calls return at once until the flag is
     * cleared by the callback or worker.
     */
    public void refresh() {
        if (uploading.compareAndSet(false, true)) {
            pushWorker.pushEvents(new UploadRequest(this));
        }
    }
}
