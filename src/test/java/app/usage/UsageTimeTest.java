/*
 * Checks foreground timing in three steps. The game screen stays up about 4 s. Handing over to
 * another activity of the app queues no background event (event_type 4). Stopping the last
 * activity queues one whose duration covers the time in the foreground.
 */
package app.usage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.unity3d.player.UnityPlayerActivity;
import com.yg.run.AppProbe;
import com.yg.run.GameExample;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import sdk.manager.SdkManager;

@RunWith(RobolectricTestRunner.class)
public class UsageTimeTest {
    @Test
    public void goingToTheBackgroundRecordsTheForegroundSeconds() throws Exception {
        SdkManager.initAds(RuntimeEnvironment.getApplication(), null);
        ActivityController<UnityPlayerActivity> game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        GameExample.settle(4100);
        int before = AppProbe.queuedEvents().size();
        game.pause();
        GameExample.settle(100);
        // setup runs create, start and resume, so the new screen is in the foreground before the
        // game stops.
        ActivityController<Activity> next = Robolectric.buildActivity(Activity.class).setup();
        game.stop();
        GameExample.settle(500);
        // Only events queued since the 4.1 s mark are checked, so earlier events do not count.
        String moved = AppProbe.queuedEvents().subList(before, AppProbe.queuedEvents().size()).toString();
        assertFalse("another screen of the app is no background: " + moved, moved.contains("\"event_type\":4"));
        next.pause().stop();
        int duration = -1;
        // Polls for up to 5 s; the pass that finds event_type 4 keeps the duration of the last
        // match and ends the loop.
        for (int i = 0; i < 50 && duration < 0; i++) {
            GameExample.settle(100);
            for (String event : AppProbe.queuedEvents()) {
                JSONObject json = new JSONObject(event);
                if (json.optInt("event_type") == 4) {
                    duration = json.getInt("duration");
                }
            }
        }
        // The settles before the app leaves the foreground add up to 4,700 ms (4,100 + 100 + 500),
        // and the 4 to 6 s range leaves slack around that sum.
        assertTrue("duration " + duration, duration >= 4 && duration <= 6);
    }
}
