/*
 * Boots the game activity without starting a BackendServer, so the login in initAds fails. The
 * test checks that onFail receives the local config and that configLoaded is still set. It also
 * checks that the game stays open afterwards and that an event tracked before login stays in the
 * queue.
 */
package app.sdkinit;

import static org.junit.Assert.assertEquals;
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

import modules.InitCallback;
import sdk.manager.SdkManager;

@RunWith(RobolectricTestRunner.class)
public class BackendDownTest {
    @Test
    public void aFailedLoginKeepsTheLocalConfigAndTheEventsQueued() throws Exception {
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // A one-slot array lets the anonymous callback set a value that the test thread reads.
        final String[] result = {null};
        SdkManager.initAds(game, new InitCallback() {
            @Override
            public void onSuccess(JSONObject config) {
                result[0] = "success";
            }

            @Override
            public void onFail(JSONObject config) {
                result[0] = "fail " + config.optString("channel");
            }
        });
        SdkManager.trackAdEvent("played_offline");
        // Polls in 100 ms settles until a callback fires or 15 s pass.
        for (long end = System.currentTimeMillis() + 15000; result[0] == null && System.currentTimeMillis() < end; ) {
            GameExample.settle(100);
        }
        // onFail builds "fail " plus the channel, so this shows that the failure came with the
        // local config whose channel is xiaomihw.
        assertEquals("fail xiaomihw", result[0]);
        assertTrue(SdkManager.configLoaded);
        // Lets 4 s of queued work run after the failure before checking that the activity was not
        // finished.
        GameExample.settle(4000);
        assertFalse(game.isFinishing());
        assertTrue(AppProbe.queuedEvents().toString().contains("played_offline"));
    }
}
