package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for Google Play services' advertising id (a device service, absent here): the id is
 * a random UUID made once per device and kept, as the service does.
 */
public class AdvertisingIdClient {
    public static class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    /**
     * Works on any thread and throws nothing; the real call throws on the main thread.
     */
    public static Info getAdvertisingIdInfo(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("gms_ad_id_stub", Context.MODE_PRIVATE);
        String id = prefs.getString("ad_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("ad_id", id).apply();
        }
        return new Info(id);
    }
}
