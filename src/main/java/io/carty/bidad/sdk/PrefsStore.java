/*
 * Provides a lazily created singleton over one SharedPreferences file, opened in private mode with
 * the context from AppInfo. Writes use apply, so they return before reaching disk. If no context
 * is available or opening fails, prefs stays null and every write here is skipped without notice.
 */
package io.carty.bidad.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public final class PrefsStore {
    public SharedPreferences prefs;
    public static volatile PrefsStore instance;

    public PrefsStore(Context context) {
        try {
            if (context != null) {
                this.prefs = context.getSharedPreferences("io_carty_bidad_sdk_sp_file", 0);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    public static PrefsStore getInstance() {
        if (instance == null) {
            // Double-checked locking on the volatile field creates only one instance even when
            // several threads call this at the same time.
            synchronized (PrefsStore.class) {
                if (instance == null) {
                    instance = new PrefsStore(AppInfo.getInstance().getContext());
                }
            }
        }
        return instance;
    }

    /**
     * Null or empty keys are ignored; a null value is passed on to the editor as is.
     */
    public final void putString(String key, String value) {
        if (!TextUtils.isEmpty(key) && this.prefs != null) {
            SharedPreferences.Editor editor = this.prefs.edit();
            editor.putString(key, value);
            editor.apply();
        }

    }

    /**
     * Writes the boolean under a fixed key in the same file; the value must not be null, because
     * it is unboxed for putBoolean.
     */
    public final void saveFlag(Boolean value) {
        if (!TextUtils.isEmpty("Y3Rfa2V5X2FkX2xtdA==") && this.prefs != null) {
            SharedPreferences.Editor editor = this.prefs.edit();
            editor.putBoolean("Y3Rfa2V5X2FkX2xtdA==", value);
            editor.apply();
        }

    }
}
