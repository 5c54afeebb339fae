/*
 * Closes a cursor when it is open. Null or already closed cursors are ignored.
 */
package io.carty.bidad.sdk;

import android.database.Cursor;

public final class CursorUtils {
    public static void closeQuietly(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            try {
                cursor.close();
            } catch (RuntimeException ignored) {
            }
        }
    }
}
