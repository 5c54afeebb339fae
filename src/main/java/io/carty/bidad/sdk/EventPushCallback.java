/*
 * Handles the HTTP result of one event batch sent by EventPushWorker. The uploading flag stays set
 * across chained batches and is cleared only when the chain ends or fails. That flag is what keeps
 * ConfigLoader.refresh from starting a second upload meanwhile.
 */
package io.carty.bidad.sdk;

import android.util.Pair;

/**
 * Result of one event upload: on success the sent rows are deleted and a full batch is followed by
 * the next one; a failure counts towards the upload timer's backoff.
 */
public final class EventPushCallback extends HttpCallback {
    public final EventPushWorker worker;
    public final UploadRequest uploadRequest;
    public final Pair result;
    /**
     * The count holds the events sent in this batch, and the limit is the batch size, which
     * decides whether more may be waiting.
     */
    public final int count;
    public final int limit;

    public EventPushCallback(EventPushWorker worker, UploadRequest uploadRequest, Pair result, int count, int limit) {
        this.worker = worker;
        this.uploadRequest = uploadRequest;
        this.result = result;
        this.count = count;
        this.limit = limit;
    }

    @Override
    public void onSuccess(int code, String body) {
        // Any success resets the timer's failure count. The sent rows are removed by the IDs
        // carried in result.first.
        EventUploadTimer.getInstance().uploadFailCount = 0;
        StoreManager database = CacheStore.database;
        if (database != null && database.eventDao != null) {
            database.eventDao.deleteByIds((String[]) result.first);
        }
        // A full batch may mean more rows remain, so the next one is sent at once. With a limit of
        // 50, sending 50 continues, while sending 12 ends the upload.
        if (count >= limit) {
            worker.pushEvents(uploadRequest);
        } else {
            uploadRequest.state.uploading.set(false);
        }
    }

    @Override
    public void onFailed(int code, String msg) {
        // The rows stay in the table, so the next refresh sends them again.
        EventUploadTimer.getInstance().uploadFailCount++;
        uploadRequest.state.uploading.set(false);
    }
}
