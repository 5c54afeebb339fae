/*
 * Maps KvEntry objects to and from the ct_table_kv SQLite table for BaseDao. It supplies the table
 * schema, the insert statement, and conversions to bound parameters, ContentValues and cursor
 * rows. The constructor hands the table name and ct_key to the base class.
 */
package io.carty.bidad.sdk;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

public final class KvDao extends BaseDao {

    public KvDao(SQLiteDatabase db) {
        super(db, "ct_table_kv", "ct_key");
    }

    @Override
    public final void bindValues(SQLiteStatement statement, Object item) {
        KvEntry kvEntry = (KvEntry) item;
        statement.bindString(1, kvEntry.key);
        statement.bindString(2, kvEntry.value);
        statement.bindString(3, kvEntry.type);
    }

    @Override
    public final String insertSql() {
        if (SdkLogger.isEnabled()) {
            Log.d("KVDao",
                    "createInsertStatementSql: INSERT OR REPLACE INTO ct_table_kv (ct_key, ct_value, ct_type) VALUES (?, ?, ?)");
        }
        return "INSERT OR REPLACE INTO ct_table_kv (ct_key, ct_value, ct_type) VALUES (?, ?, ?)";
    }

    @Override
    public final String createTableSql() {
        if (SdkLogger.isEnabled()) {
            Log.d("KVDao",
                    "createSql: CREATE TABLE IF NOT EXISTS ct_table_kv (ct_id INTEGER PRIMARY KEY AUTOINCREMENT,ct_key VARCHAR, ct_value VARCHAR, ct_type VARCHAR)");
        }
        return "CREATE TABLE IF NOT EXISTS ct_table_kv (ct_id INTEGER PRIMARY KEY AUTOINCREMENT,ct_key VARCHAR, ct_value VARCHAR, ct_type VARCHAR)";
    }

    @Override
    public final ContentValues toContentValues(Object item) {
        KvEntry kvEntry = (KvEntry) item;
        // Uses the same three column names as the insert statement; ct_id is left for SQLite to
        // assign.
        ContentValues values = new ContentValues();
        values.put("ct_key", kvEntry.key);
        values.put("ct_value", kvEntry.value);
        values.put("ct_type", kvEntry.type);
        return values;
    }

    @Override
    public final Object fromCursor(Cursor cursor) {
        KvEntry kvEntry = new KvEntry();
        // Each column is looked up by name, so the order of columns in the query does not matter.
        kvEntry.key = cursor.getString(cursor.getColumnIndex("ct_key"));
        kvEntry.value = cursor.getString(cursor.getColumnIndex("ct_value"));
        kvEntry.type = cursor.getString(cursor.getColumnIndex("ct_type"));
        return kvEntry;
    }
}
