package app.usage;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import app.sdkinit.EventReporter;

/**
 * Tracks the active time spent by the user in the app.
*/
public class AppLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    private final String tag = "AppLifecycleCallbacks";

    /**
     * Guarded by synchronizing on the set itself. The session ends when the last tracked activity
     * is destroyed.
     */
    private final Set activities = new HashSet();
    /**
     * Shared by the background submit and endSession, so the duration is recorded at most once
     * until the flag is reset on create or on return after a timeout.
     */
    private final AtomicBoolean backgroundSubmitted = new AtomicBoolean(false);

    // Variable to control whether a session has ended
    private boolean sessionEnded = false;

    UsageTimeTracker usageTracker = null;

    // Handler and task for periodically calling usageTracker's markEnd and tickTotalTime methods
    private Handler periodicHandler = null;
    private Runnable periodicReportTask;
    /**
     * Must stay in step with the fixed 2 that tickTotalTime adds per tick. For example, 30 ticks
     * give 60.
     */
    private long reportIntervalMs = 2000; // 2 seconds interval

    // Handler and task for background timeout submission
    private Handler backgroundHandler;
    private Runnable backgroundTask;
    private boolean backgroundTimedOut;
    // Number of activities currently started (visible), kept on the main thread
    private int startedCount = 0;

    public AppLifecycleTracker(Context context) {
        usageTracker = new UsageTimeTracker(context);

        // Starts tracking session time
        usageTracker.markStart();

        // Initializes the Handler and task for background timeout submission
        backgroundHandler = new Handler(Looper.getMainLooper());
        backgroundTask = new Runnable() {
            @Override
            public void run() {
                // Set before submitting, so a later start or resume knows to reopen submission for
                // a new session.
                backgroundTimedOut = true;
                submitBackgroundSession();
            }
        };
        backgroundTimedOut = false;

        // Initializes the Handler and task for periodic reporting
        periodicHandler = new Handler(Looper.getMainLooper());
        periodicReportTask = new Runnable() {
            @Override
            public void run() {
                usageTracker.markEnd();
                usageTracker.tickTotalTime();

                // Re-posts the task to keep it running at the specified interval
                periodicHandler.postDelayed(this, reportIntervalMs);
            }
        };
        // The first tick runs on the next main-looper turn. After that it re-posts itself, so it
        // never stops on its own.
        periodicHandler.post(periodicReportTask);

        // Registers a JVM shutdown hook
        registerShutdownHook();
    }

    /**
     * Forces the end of the current session.
     */
    private void waitAndEndSession() {
        if (!sessionEnded) {
            endSession();
            try {
                // Waits 3 seconds to allow session completion
                TimeUnit.SECONDS.sleep(3);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Reports the session duration and flushes the pending events.
     */
    private void reportSessionDuration() {
        EventReporter.recordValue("sys_event_duration", usageTracker.getTotalTime());
        EventReporter.flushAll();

    }

    /**
     * Registers a shutdown hook to ensure the session ends and data is reported when the application is terminated or closed.
     */
    private void registerShutdownHook() {
        // Runs on its own thread at JVM exit. The 3-second sleep gives shutdownAsync time to
        // finish before the process dies.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> waitAndEndSession(),"YwShutdownHook"));
    }

    /**
     * Ends the session, reporting its duration if not yet submitted.
     */
    private void endSession() {
        if (sessionEnded) {
            return; // Avoids repeated submissions
        }
        sessionEnded = true;

        // If the background submit already recorded the duration, it is not recorded twice. The
        // reporter is still shut down either way.
        if (backgroundSubmitted.compareAndSet(false, true)) {
            EventReporter.recordValue("sys_event_duration", usageTracker.getTotalTime());
            // Flush pending events
            EventReporter.flushAll();
        }

        // Closes the Reporter core
        EventReporter.shutdownAsync();
    }

    /**
     * Submits the session.
     */
    private void submitBackgroundSession() {
        if (backgroundSubmitted.compareAndSet(false, true)) {
            // Recording and flushing run on a new thread rather than on the main looper.
            new Thread(() -> reportSessionDuration(), "YwBackgroundSubmit").start();
        }
    }

    // ===================== Activity Lifecycle Callbacks =====================

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Tracks the number of active activities
        synchronized (activities) {
            activities.add(activity);
        }

        // A newly created activity reopens the session, so later pauses and destroys can report
        // again.
        sessionEnded = false;
        backgroundSubmitted.set(false);
        backgroundTimedOut = false;
    }

    @Override public void onActivityStarted(Activity activity) {
        startedCount++;
        // When an activity starts and the background task is pending,
        // cancels the pending background timeout task to avoid premature session submission.
        backgroundHandler.removeCallbacks(backgroundTask);

        // When an activity becomes visible, if a previous session was submitted due to timeout,
        // reset the submission flag for a new session, allowing subsequent background submissions.
        if (backgroundTimedOut) {
            backgroundTimedOut = false;
            backgroundSubmitted.set(false);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        usageTracker.resumeTracking(activity);
        // When an activity resumes, cancels any pending background timeout task.
        backgroundHandler.removeCallbacks(backgroundTask);
        // If a session was submitted due to timeout, reset the submission flag for a new session.
        if (backgroundTimedOut) {
            backgroundTimedOut = false;
            backgroundSubmitted.set(false);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        usageTracker.pauseTracking(activity);
    }

    @Override public void onActivityStopped(Activity activity) {
        if (startedCount > 0) {
            startedCount--;
        }
        if (startedCount == 0) {
            // With zero delay the task runs on the next main-looper turn unless a start or resume
            // removes it first. It is posted only once no activity of the app is started.
            backgroundHandler.postDelayed(backgroundTask, 0 /*delayInMs*/);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (activities) {
            // When an activity is destroyed, removes it from the set.
            activities.remove(activity);
            if (activities.isEmpty()) {
                // Runs while holding the set's lock.
                endSession();
            }
        }
    }

    // ===================== End Activity Lifecycle Callbacks =====================
}
