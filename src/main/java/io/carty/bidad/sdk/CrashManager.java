/*
 * Stores SDK crash traces in the local crash table and later uploads them in one batch.
 * recordCrash turns a throwable and its cause chain into an event, tags it with the context of the
 * open configuration if one is loaded, and inserts it under a random UUID. pushCrash reads the
 * stored rows and sends their contents together, and CrashPushCallback deletes those same ids once
 * the send succeeds. The crash table is created lazily by whichever of these paths reaches it
 * first.
 */
package io.carty.bidad.sdk;

import android.util.Log;
import android.util.Pair;

import com.google.gson.Gson;

import io.carty.bidad.sdk.internal.network.api.CTOpenResponse;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONObject;

/**
 * sdk 崩溃日志管理器
 * <p>
 * 持有 CrashHandler; 记录崩溃并推送崩溃日志
 */
public final class CrashManager {

    public final CrashHandler crashHandler;
    public final AnrMonitor crashTracker;

    public CrashManager() {
        crashHandler = new CrashHandler();
        crashTracker = new AnrMonitor();
    }

    /**
     * Double-checked locking: volatile makes the instance built inside the lock visible to threads
     * that skip the lock.
     */
    public static volatile CrashManager instance;

    public static CrashManager getInstance() {
        if (instance == null) {
            synchronized (CrashManager.class) {
                if (instance == null) {
                    instance = new CrashManager();
                }
            }
        }
        return instance;
    }

    //推送数据
    public void pushCrash() {
        String[] crashContent = null;
        String[] ids = null;

        Pair pair = null;

        if (CacheStore.database != null) {
            StoreManager database = CacheStore.database;
            if (database.crashTable == null) {
                database.crashTable = new CrashTable(database.database);
            }
            // ids and crashContent are parallel arrays, so index i in both comes from the same
            // record. For example, three rows give ids[0..2] and crashContent[0..2], which lets
            // the callback delete exactly the ids whose contents were sent.
            ArrayList crashRecords = database.crashTable.queryLimit(0);
            if (!crashRecords.isEmpty()) {
                int listSize = crashRecords.size();
                ids = new String[listSize];
                crashContent = new String[listSize];
                pair = new Pair<>(ids, crashContent);
                for (int i = 0; i < listSize; i++) {
                    CrashRecord record = (CrashRecord) crashRecords.get(i);
                    ids[i] = record.id;
                    crashContent[i] = record.content;
                }
            }
        }
        // pair stays null when no database is set or the table is empty, so nothing is sent;
        // otherwise both arrays are always filled.
        if (pair == null || pair.first == null || pair.second == null) {
            if (SdkLogger.isEnabled()) {
                Log.d("CTCrashManager", "no crash to push");
            }
        } else {
            // Only the contents are sent, while the ids travel in the callback's pair. Rows are
            // removed only after a successful send and otherwise stay for a later push.
            EventReporter.sendEvents(
                    (String[]) pair.second,
                    new CrashPushCallback(this, pair)
            );
        }
    }

    /** 开始异步推送崩溃日志 */
    public void pushCrashesAsync() {
        // Runs the query and the upload on the disk-IO executor, off the calling thread.
        AppExecutors.getInstance().diskIO.execute(this::pushCrash);
    }

    /** 记录单个崩溃异常到本地数据库 */
    public static void recordCrash(Throwable throwable) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        Throwable cause = throwable.getCause();

        // Walks the cause chain, appending each cause's trace after the top-level one.
        while (cause != null) {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }
        pw.close();
        String result = sw.toString();
        DetailedEvent eventInfo = new DetailedEvent(100);
        eventInfo.setEmsg(result);
        CTOpenResponse configInfo = OpenConfigManager.getInstance().openResponse;
        // The context is null when no open configuration response has been loaded yet.
        eventInfo.setContext(configInfo == null ? null : configInfo.getContext());

        if (SdkLogger.isEnabled()) {
            SdkLogger.log("CTCrashManager", "crash eventInfo:" + new Gson().toJson(eventInfo));
        }

        // With no database, the crash is at most logged and is not stored.
        if (CacheStore.database != null) {
            CrashRecord record = new CrashRecord();
            record.id = UUID.randomUUID().toString();
            if ((Object) eventInfo instanceof JSONObject) {
                record.content = eventInfo.toString();
            } else {
                Gson g = CacheStore.gson;
                // If CacheStore.gson is null, the row is still inserted, with empty content.
                record.content = g == null ? "" : g.toJson(eventInfo);
            }
            StoreManager database = CacheStore.database;
            if (database.crashTable == null) {
                database.crashTable = new CrashTable(database.database);
            }
            database.crashTable.insertAll(new CrashRecord[]{record});
        }
    }

}
