/*
 * Checks the app's start. The launcher opens the splash activity, which after 3 s starts the game
 * activity, finishes and queues the splash event. inter_auto_hide finishes an activity named in it
 * once its seconds pass. MyApplication's setup runs only when the current process carries the
 * package's own name.
 */
package com.yg.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayerActivity;
import com.yg.ad.SplashAdShowActivity;
import com.yg.run.AppProbe;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;

import app.text.AdMessages;
import sdk.manager.SdkManager;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * The test application, which the first test checks is MyApplication.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void splashHandsOverToTheGameActivity() {
        assertTrue(app instanceof MyApplication);
        // The TenJin statistics module is registered by its class.
        assertTrue(AppProbe.modules("statisticsModules").contains("TenJin -> com.yg.tenjin.statistics.TenJin"));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashAdShowActivity.class.getName(), launch.getComponent().getClassName());

        Activity splash = Robolectric.buildActivity(SplashAdShowActivity.class, launch).setup().get();
        // Nothing starts at once; idling the main looper 3 s lets the hand-over run.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertTrue(AppProbe.queuedEvents().toString().contains(AppProbe.eventName(AdMessages.splashEvent)));
    }

    @Test
    public void interAutoHideFinishesTheNamedActivityAfterItsSeconds() throws Exception {
        // Two seconds for UnityPlayerActivity; the splash entry takes no part here.
        SdkManager.mergeConfig(new JSONObject("{\"inter_auto_hide\":{\"UnityPlayerActivity\":2,\"SplashAdShowActivity\":0}}"));
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // 1.9 s in, the game still runs; 0.2 s more passes the 2 s mark and it is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(game.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(game.isFinishing());
        assertTrue(AppProbe.queuedEvents().toString().contains("UnityPlayerActivity_自动退出"));
        SdkManager.mergeConfig(new JSONObject("{\"inter_auto_hide\":{}}"));
    }

    @Test
    public void appSetupRunsOnlyInTheMainProcess() {
        // A process with the ":web" suffix under this pid: onCreate registers no event codes.
        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName() + ":web", android.os.Process.myPid(), null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(other));
        // Cleared first so the checks see only what onCreate registers.
        AdMessages.eventCodes.clear();
        app.onCreate();
        assertTrue(AdMessages.eventCodes.isEmpty());

        ActivityManager.RunningAppProcessInfo main = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        // With the package name itself as the process, onCreate registers the splash event.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(main));
        app.onCreate();
        assertTrue(AdMessages.eventCodes.containsKey(AdMessages.splashEvent));
    }
}
