/*
 * Lazily created singleton that adds each session's run time, in seconds, to a total kept in a
 * key-value store, then reports that total as an event value.
 */
package app.sdkinit;

import storage.KeyValueStore;

public class AppUseDurationManager {

    private static AppUseDurationManager instance;
    private String tag = "YzAppUseDurationManager";
    private KeyValueStore prefs = null;
    long totalTime = 0;
    long sessionStartTime = 0;
    long lastReportTime = 0;

    public static synchronized AppUseDurationManager getInstance() {
        if (instance == null) {
            instance = new AppUseDurationManager();
        }
        return instance;
    }

    public void reportRunTime() {
        try {
            if (prefs == null) {
                return;
            }
            long runTime = prefs.getLong("yzAppRunTime", 0);
            // Example: a stored total of 120 and a session that started 45,500 ms ago give 120 +
            // 45 = 165, because integer division drops the 500 ms.
            long calcRunTime = runTime + (System.currentTimeMillis() - sessionStartTime) / 1000;
            prefs.putLong("yzAppRunTime", calcRunTime);
            EventReporter.recordValue("sys_event_duration", (int) calcRunTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
