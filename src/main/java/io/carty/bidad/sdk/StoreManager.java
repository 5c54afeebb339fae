/*
 * Process-wide holder of the writable carty_store.db connection, built once through double-checked
 * locking on a volatile field. The DAO and crash-table fields start null and are not set here.
 */
package io.carty.bidad.sdk;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public final class StoreManager {
   public static volatile StoreManager instance;
   public SQLiteDatabase database;
   public EventDao eventDao = null;
   public KvDao kvDao = null;
   public CrashTable crashTable = null;

   public StoreManager(Context context) {
      try {
    	  this.database = (new StoreDbHelper(context)).getWritableDatabase();
      } catch (Throwable e) {
    	  String message = "db create failed:" + e.getMessage();
         if (SdkLogger.isEnabled()) {
        	 Log.e("CartySDK", message);
         }
      }

   }

   public static StoreManager getInstance(Context context) {
      if (instance == null) {
         synchronized (StoreManager.class){
            if (instance == null) {
               instance = new StoreManager(context);

            }
         }
      }
	   return instance;
   }

}
