/*
 * Maps crash records to the ct_table_crash SQLite table for BaseDao. It supplies the create and
 * insert SQL and converts records to and from statements, content values and cursors. Every method
 * uses the three columns in the same order: id, create time, content.
 */
package io.carty.bidad.sdk;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public final class CrashTable extends BaseDao {
    public CrashTable(SQLiteDatabase database) {
        super(database, "ct_table_crash", "ct_crash_id");
    }

    @Override
    public final String createTableSql() {
        return "CREATE TABLE IF NOT EXISTS "
                + "ct_table_crash"
                + " (\""
                + "ct_crash_id"
                +
                "\" VARCHAR PRIMARY KEY NOT NULL, \"ct_create_time\" LONG, \"ct_content\" TEXT);";
    }

    @Override
    public final String insertSql() {
        // INSERT OR REPLACE makes a record with an existing id overwrite the old row instead of
        // failing.
        return "INSERT OR REPLACE INTO "
                + "ct_table_crash"
                + " (ct_crash_id, ct_create_time, ct_content)"
                + " VALUES (?, ?, ?)";
    }

    @Override
    public final void bindValues(SQLiteStatement statement, Object item) {
        // Items are cast to CrashRecord, so any other object type throws ClassCastException.
        CrashRecord record = (CrashRecord) item;
        statement.bindString(1, record.id);
        statement.bindLong(2, record.timestamp);
        statement.bindString(3, record.content);
    }

    @Override
    public final ContentValues toContentValues(Object item) {
        CrashRecord record = (CrashRecord) item;
        ContentValues values = new ContentValues();
        values.put("ct_crash_id", record.id);
        values.put("ct_create_time", record.timestamp);
        values.put("ct_content", record.content);
        return values;
    }

    @Override
    public final Object fromCursor(Cursor cursor) {
        CrashRecord record = new CrashRecord();
        // Columns are looked up by name, so the cursor has to include all three of them.
        record.id = cursor.getString(cursor.getColumnIndex("ct_crash_id"));
        record.timestamp = cursor.getLong(cursor.getColumnIndex("ct_create_time"));
        record.content = cursor.getString(cursor.getColumnIndex("ct_content"));
        return record;
    }
}
