package app.usage;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import core.DebugSettings;
import sdk.config.SessionConfig;

/**
 * Manages the lifecycle, conditions, and persistence of the session
*/
public class UsageTimeTracker {

    private Context context;

    private SharedPreferences prefs;

    /**
     * Holds the restored persisted total. It is not cleared when an expired session is reset
     * below.
     */
    public long totalTimeValue = 0;//To monitor the active time spent by in the current process.

    private long startTime;
    private long endTime;
    private boolean foreground;

    public  boolean isSessionExpired(long endTime, long nowTime) {
        // Both times are in milliseconds. An end time of 0, as on first run, is normally seen as
        // expired.
        return (nowTime - endTime) > SessionConfig.defaultSessionTimeout;
    }

    public UsageTimeTracker(Context context) {
        try {
            this.context = context.getApplicationContext();
            prefs = this.context.getSharedPreferences("yw_usage_tracker_prefs", Context.MODE_PRIVATE);
            // Restore saved time data
            startTime = prefs.getLong("yw_start_time", 0);
            endTime = prefs.getLong("yw_end_time", 0);
            totalTime = prefs.getInt("yw_total_time", 0);
            totalTimeValue = totalTime;
            if (isSessionExpired(endTime, now())) {
                DebugSettings.sessionId = DebugSettings.generateSessionId();
                prefs.edit().putString("yzReporAppSessionIdKey", DebugSettings.sessionId).apply();
                // These resets stay in memory only until the next save writes them.
                startTime = now();
                endTime = now();
                totalTime = 0;
            } else {
                // Yields null if no id was ever stored.
                DebugSettings.sessionId = prefs.getString("yzReporAppSessionIdKey", null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Auxiliary method: Get the current time (in milliseconds)
    public long now() {
        return System.currentTimeMillis();
    }

    // Saves starttime
    public void saveStartTime(long time) {
        startTime = time;

        prefs.edit()
                .putLong("yw_start_time", time)
                .apply();

    }

    // Saves endtime
    public void saveEndTime(long time) {
        try {
            if (prefs == null) {
                return;
            }
            SharedPreferences.Editor edit = prefs.edit();
            if (edit == null) {
                return;
            }
            edit
                    .putLong("yw_end_time", time)
                    .apply();

        } catch (Throwable e) {

        }

    }

    // Saves accumulated total time
    // Starts from onCreate and onResume until the application exits or performs onPause when a background timeout occurs
    // And, cumulatively save a total value for this period.
    private int totalTime;

    public int getTotalTime() {
        return totalTime;
    }

    public void saveTotalTime(int time) {
        try {
            if (prefs == null) {
                return;
            }
            SharedPreferences.Editor edit = prefs.edit();
            if (edit == null) {
                return;
            }
            edit
                    .putInt("yw_total_time", time)
                    .apply();
        } catch (Throwable e) {

        }

    }

    //Mark the start time of the beginning of a session, regardless of whether it is the start of an activity or the resumption of an activity
    public void markStart() {
        // If the current session hasn't marked a start time yet, this indicates
        // That the monitoring of this session has just begun
        if (startTime == 0) {
            // A restored non-zero start time is kept, so resuming does not move the session start.
            saveStartTime(System.currentTimeMillis());
        }
    }

    //Marks the end time of a session, regardless of whether it is the end of an activity or the pause of an activity
    public void markEnd() {

        // While tracking in the foreground, save the end time immediately
        if (foreground) {
            saveEndTime(System.currentTimeMillis());
        } else {
            // Otherwise, reset the start time to 0, in preparation for
            // The next time period calculation
            startTime = 0L;
        }
    }

    /**
     * Accumulate the time spent in each period.
     * Called periodically by the timing handler, every 2 seconds.
     *
     * @return the accumulated total time
     */
    public int tickTotalTime() {

        if (foreground) {
            // Add the time period for this time period to the cumulative total
            totalTime += 2;

            saveTotalTime(totalTime);

        }

        return totalTime;

    }

    public void resumeTracking(Activity activity){
        // The foreground flag makes repeated resumes no-ops.
        if (!foreground) {
            markStart();
            foreground = true;
        }
    }

    public void pauseTracking(Activity activity){
        if (foreground) {
            // Runs while foreground is still true, so the end time is saved rather than the start
            // time being cleared.
            markEnd();
            foreground = false;
        }
    }

}
