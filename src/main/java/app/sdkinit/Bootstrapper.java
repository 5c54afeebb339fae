/*
 * A process-wide singleton. Its first init call stamps the launch time into BaseAd, and every
 * later call returns at once.
 */
package app.sdkinit;

import android.content.Context;

import com.yg.ad.BaseAd;

/**
 * Runs once when the main process starts (SdkManager.onAppCreate): records the launch time that
 * the revenue reports measure their first 24 hours from.
 */
public class Bootstrapper {
    private static final Bootstrapper instance = new Bootstrapper();
    private boolean started = false;

    public static Bootstrapper getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        if (started) {
            return;
        }
        // The flag is set under the instance lock before the stamp, so two concurrent callers
        // cannot both record a time.
        started = true;
        BaseAd.launchTime = System.currentTimeMillis();
    }
}
