/*
 * Gives static access to the event store. init creates the StoreManager singleton and a Gson
 * instance. queryEntries reads up to maxSize event records and splits them into two index-aligned
 * arrays of ids and contents.
 */
package io.carty.bidad.sdk;

import android.content.Context;
import android.util.Pair;

import com.google.gson.Gson;

import java.util.ArrayList;

public abstract class CacheStore {
    public static volatile StoreManager database;
    public static Gson gson;

    public static void init(Context context) {
        // Double-checked locking on the volatile field makes only the first successful init create
        // the manager; later calls return at the outer check.
        if (database == null) {
            synchronized (CacheStore.class) {
                if (database == null) {
                    database = StoreManager.getInstance(context);
                }

                gson = new Gson();
            }
        }
    }

    /**
     * Returns null before init or when no record is found. Otherwise it returns a Pair whose first
     * array holds event ids and whose second holds contents, so contents[i] belongs to
     * eventIds[i].
     */
    public static Pair queryEntries(int maxSize) {
        if (database == null) {
            return null;
        }

        StoreManager manager = database;
        // The DAO is created on the first query and then reused through the manager.
        if (manager.eventDao == null) {
            manager.eventDao = new EventDao(manager.database);
        }
        ArrayList<EventRecord> recordList = manager.eventDao.queryLimit(maxSize);
        if (recordList.isEmpty()) {
            return null;
        } else {
            int size = recordList.size();
            String[] eventIds = new String[size];
            String[] contents = new String[size];
            Pair pair = new Pair(eventIds, contents);

            for (int i = 0; i < size; i++) {
                EventRecord eventRecord = recordList.get(i);
                eventIds[i] = eventRecord.eventId;
                contents[i] = eventRecord.content;
            }
            return pair;
        }
    }
}
