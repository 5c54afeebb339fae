/*
 * Completion callback for a crash upload. On success it deletes the uploaded rows using the ids
 * held in the pair's first array; on failure it only logs, so the rows stay stored for the next
 * push.
 */
package io.carty.bidad.sdk;

import android.util.Pair;

public final class CrashPushCallback extends HttpCallback {

    public final Pair pair;

    public CrashPushCallback(CrashManager crashManager, Pair pair) {
        this.pair = pair;
    }

    @Override
    public void onFailed(int responseCode, String msg) {
        SdkLogger.log("push crash failed");
    }

    @Override
    public void onSuccess(int responseCode, String msg) {
        SdkLogger.log("push crash success");
        String[] ids = (String[]) pair.first;
        // A missing or empty id array skips the delete.
        if (CacheStore.database != null && ids != null && ids.length != 0) {
            StoreManager database = CacheStore.database;
            if (database.crashTable == null) {
                database.crashTable = new CrashTable(database.database);
            }
            database.crashTable.deleteByIds(ids);
        }
    }

}
