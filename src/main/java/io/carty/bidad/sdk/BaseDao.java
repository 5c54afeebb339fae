/*
 * Base for single-table SQLite access. Subclasses supply the create-table SQL, the insert SQL and
 * the mapping between objects and rows; this class builds batch insert, delete by id and a limited
 * query on top of them. The constructor probes the table and creates it when the probe fails, so
 * the table exists before any other call. All operations except table creation catch and print
 * errors instead of throwing.
 */
package io.carty.bidad.sdk;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;

public abstract class BaseDao {
    public final String table;
    public final String idColumn;
    public final SQLiteDatabase db;

    public abstract void bindValues(SQLiteStatement statement, Object t);

    public abstract String insertSql();

    public abstract String createTableSql();

    public abstract ContentValues toContentValues(Object t);

    public abstract Object fromCursor(Cursor cursor);

    public BaseDao(SQLiteDatabase db, String table, String idColumn) {
        this.db = db;
        this.table = table;
        this.idColumn = idColumn;

        // The probe yields column names only when the SELECT succeeds. A missing table makes
        // rawQuery throw, which leaves columnNames null and leads to createTableSql. An execSQL
        // failure there is not caught and escapes the constructor.
        Cursor cursor = null;
        String[] columnNames = null;
        try {
            String sql = "SELECT * FROM " + table + " limit 1 ";
            cursor = db.rawQuery(sql, null);
            columnNames = cursor != null ? cursor.getColumnNames() : null;
        } catch (Throwable ignored) {
        }
        CursorUtils.closeQuietly(cursor);

        if (columnNames != null) return;
        db.execSQL(createTableSql());
        final String msg = "createTable: " + this.table;
        if (SdkLogger.isEnabled()) {
            Log.i("BaseDao", msg);
        }
    }

    public final void beginTransaction() {
        try {
            // With write-ahead logging, the non-exclusive begin lets other connections keep
            // reading during the batch. Any begin failure is printed and ignored.
            if (db.isWriteAheadLoggingEnabled()) {
                db.beginTransactionNonExclusive();
                return;
            }
            db.beginTransaction();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void endTransaction() {
        try {
            db.endTransaction();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void insertAll(Object... objects) {
        if (objects.length == 0) return;
        // A single object goes through db.replace, which replaces a row that clashes on a unique
        // key. Several objects use the statement from insertSql, so their conflict handling
        // depends on that SQL.
        if (objects.length == 1) {
            Object t = objects[0];
            try {
                final ContentValues contentValues = toContentValues(t);
                db.replace(table, null, contentValues);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            try {
                beginTransaction();
                final SQLiteStatement statement = db.compileStatement(insertSql());
                for (Object obj : objects) {
                    bindValues(statement, obj);
                    statement.executeInsert();
                }
                // Reached only when every row was inserted. Any exception skips it, so
                // endTransaction rolls back the whole batch rather than keeping part of it.
                try {
                    db.setTransactionSuccessful();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                endTransaction();
            }
        }
    }

    public final void deleteByIds(String... ids) {
        if (ids.length == 0) return;

        if (ids.length == 1) {
            try {
                final String where = idColumn + "=?";
                db.delete(table, where, new String[]{ids[0]});
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            try {
                // One compiled delete is rebound for each id inside a transaction. As with
                // insertAll, a failure partway rolls back all deletions.
                beginTransaction();
                final String sql = "delete from " + table + " where " + idColumn + "=?";
                SQLiteStatement statement = db.compileStatement(sql);
                for (String id : ids) {
                    statement.bindString(1, id);
                    statement.execute();
                }
                try {
                    db.setTransactionSuccessful();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                endTransaction();
            }
        }
    }

    public final ArrayList queryLimit(int limit) {
        // A limit of 0 or less becomes a null LIMIT, so every row is returned. On an error, the
        // rows read so far are still returned.
        final String limitStr = limit > 0 ? String.valueOf(limit) : null;
        Cursor cursor = null;
        ArrayList list = new ArrayList();
        try {
            cursor = db.query(table, null, null, null, null, null, null, limitStr);
            while (cursor.moveToNext()) {
                list.add(fromCursor(cursor));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
        return list;
    }
}
