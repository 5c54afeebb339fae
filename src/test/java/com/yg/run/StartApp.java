/*
 * Boots the app under Robolectric from the launch intent the package manager resolves. It then
 * advances the main looper in half-second steps and follows each activity the current one starts.
 * Along the way it prints the module lists, the config, the screens and the elapsed simulated
 * time. boot returns the controller of the last activity it reached, so other tests can start from
 * the screen after the splash. run also lists the events AppProbe reports as queued.
 */
package com.yg.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import sdk.manager.SdkManager;

/**
 * The program's start, run in Robolectric as Android runs it: Android has already created the
 * Application named in the manifest (attachBaseContext, then onCreate); this launches the
 * manifest's launcher activity, lets the clock run, starts each activity the app asks for and
 * prints what happened. Run: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void run() {
        boot();
        List<String> events = AppProbe.queuedEvents();
        System.out.println("== events tracked (" + events.size() + ", queued for upload):");
        for (String event : events) {
            System.out.println("   " + event);
        }
    }

    /** Starts the app from its launcher and returns the activity the splash handed over to. */
    public static ActivityController<? extends Activity> boot() {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("== application: " + app.getClass().getName() + " (package " + app.getPackageName() + ")");
        System.out.println("   statistics modules: " + AppProbe.modules("statisticsModules"));
        System.out.println("   pay modules: " + AppProbe.modules("payModules"));
        System.out.println("   ad modules: " + AppProbe.modules("adModules"));
        System.out.println("   config: channel=" + SdkManager.getSdkConfig().channel + " engineType=" + SdkManager.getSdkConfig().engineType
                + " version=" + SdkManager.getSdkConfig().version);

        // getLaunchIntentForPackage returns null when the manifest declares no launcher activity.
        // In that case launch.getComponent() below throws.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Under Robolectric the uptime clock moves only as the looper is idled, so since reports
        // simulated time, not wall time.
        long t0 = SystemClock.uptimeMillis();
        System.out.println("-- launcher from the manifest: " + launch.getComponent().getClassName());
        ActivityController<? extends Activity> current = start(launch);
        System.out.println("-- screen at " + since(t0) + " (" + current.get().getClass().getSimpleName() + "):");
        System.out.print(AppProbe.screen(current.get()));
        // Ten steps of 500 ms give the app 5 s of simulated time, and an activity started after
        // that is not followed. getNextStartedActivity takes one intent per step. If two are
        // started in the same step, the second is picked up on the next step.
        for (int step = 0; step < 10; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                System.out.println("-- at " + since(t0) + " " + current.get().getClass().getSimpleName()
                        + " started " + next.getComponent().getClassName() + (current.get().isFinishing() ? " and finished" : ""));
                // The previous controller is not paused or destroyed here. Whether it finished is
                // only reported.
                current = start(next);
            }
        }
        System.out.println("-- screen at " + since(t0) + " (" + current.get().getClass().getSimpleName() + "):");
        System.out.print(AppProbe.screen(current.get()));
        return current;
    }

    private static String since(long t0) {
        // For example, t0 = 1000 and a current uptime of 3500 give (3500 − 1000) / 1000.0 = 2.5,
        // printed as "2.5 s".
        return String.format("%.1f s", (SystemClock.uptimeMillis() - t0) / 1000.0);
    }

    static ActivityController<? extends Activity> start(Intent intent) {
        try {
            // The class is loaded from the intent's component name, so the intent must be
            // explicit. asSubclass throws ClassCastException if the class is not an Activity.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup runs create, start, postCreate, resume and visible, so the activity is on
            // screen before boot prints it.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            System.out.println("-- started " + cls.getName());
            return controller;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
