/*
 * Opens the carty_store.db SQLite database at schema version 1 without creating or upgrading any
 * tables, and turns on write-ahead logging each time the database is opened.
 */
package io.carty.bidad.sdk;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class StoreDbHelper extends SQLiteOpenHelper {
	  public StoreDbHelper(Context context) {
	      super(context, "carty_store.db", null, 0x1);
	   }
	   
	   @Override
	   public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
	   }

	   @Override
	   public final void onCreate(SQLiteDatabase database) {
	   }

	   @Override
	   public final void onOpen(SQLiteDatabase database) {
	      database.enableWriteAheadLogging();
	   }
}
