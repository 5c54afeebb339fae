/*
 * Maps EventRecord objects to rows of the ct_table_event SQLite table and back. It supplies
 * BaseDao with the table name, the ct_event_id column, and overrides for the schema, the insert
 * statement, statement binding, ContentValues and cursor reading. The four values bound in
 * bindValues must stay in the same order as the placeholders in insertSql.
 */
package io.carty.bidad.sdk;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Log;

public final class EventDao extends BaseDao {
    @Override // io.carty.bidad.sdk.BaseDao
    public final String createTableSql() {
        // ct_id is generated by SQLite and never bound by this class; the other four columns come
        // from EventRecord fields.
        String sql = "CREATE TABLE IF NOT EXISTS ct_table_event (ct_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL , ct_event_id VARCHAR, ct_create_time LONG, ct_content VARCHAR, ct_extra VARCHAR )";
        if (SdkLogger.isEnabled()) {
            Log.d("EventDao", "createSql: ".concat(sql));
        }
        return sql;
    }

    @Override // io.carty.bidad.sdk.BaseDao
    public final String insertSql() {
        // Placeholder order is eventId, createTime, content, extra, and bindValues binds indexes 1
        // to 4 in exactly that order.
        String sql = "INSERT OR REPLACE INTO ct_table_event (ct_event_id, ct_create_time, ct_content, ct_extra) VALUES (?, ?, ?, ?)";
        if (SdkLogger.isEnabled()) {
            Log.d("EventDao", "createInsertStatementSql: ".concat(sql));
        }
        return sql;
    }

    public EventDao(SQLiteDatabase database) {
        super(database, "ct_table_event", "ct_event_id");
    }

    @Override // io.carty.bidad.sdk.BaseDao
    public final void bindValues(SQLiteStatement statement, Object obj) {
        EventRecord eventRecord = (EventRecord) obj;
        statement.bindString(1, eventRecord.eventId);
        statement.bindLong(2, eventRecord.createTime);
        statement.bindString(3, eventRecord.content);
        String extra = eventRecord.extra;
        // SQLiteStatement.bindString rejects null, so a null or empty extra is stored as an empty
        // string; eventId and content get no such guard.
        if (TextUtils.isEmpty(extra)) {
            extra = "";
        }
        statement.bindString(4, extra);
    }

    @Override // io.carty.bidad.sdk.BaseDao
    public final ContentValues toContentValues(Object obj) {
        EventRecord eventRecord = (EventRecord) obj;
        ContentValues contentValues = new ContentValues();
        contentValues.put("ct_event_id", eventRecord.eventId);
        contentValues.put("ct_create_time", Long.valueOf(eventRecord.createTime));
        contentValues.put("ct_content", eventRecord.content);
        // Unlike bindValues, a null extra is put as null here.
        contentValues.put("ct_extra", eventRecord.extra);
        return contentValues;
    }

    @Override // io.carty.bidad.sdk.BaseDao
    public final Object fromCursor(Cursor cursor) {
        EventRecord eventRecord = new EventRecord();
        // Columns are looked up by name, so the query's column order does not matter, but each
        // column must be present in the cursor.
        int eventIdIndex = cursor.getColumnIndex("ct_event_id");
        int createTimeIndex = cursor.getColumnIndex("ct_create_time");
        int contentIndex = cursor.getColumnIndex("ct_content");
        int extraIndex = cursor.getColumnIndex("ct_extra");
        eventRecord.eventId = cursor.getString(eventIdIndex);
        eventRecord.createTime = cursor.getLong(createTimeIndex);
        eventRecord.content = cursor.getString(contentIndex);
        eventRecord.extra = cursor.getString(extraIndex);
        return eventRecord;
    }
}
