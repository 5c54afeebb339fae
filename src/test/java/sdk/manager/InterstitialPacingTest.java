/*
 * Checks the pacing that SdkManager.scheduleInterstitial applies before it asks the ad module for
 * an interstitial. It also checks that reward-video calls reach the module along with their flags.
 * Config keys come from TextSlots through StringUtils.unmaskValue. The shows helper schedules one
 * call, lets the posted work run for 100 ms and returns the running total of showInterstitial
 * calls. Each assertion therefore compares against the count so far, and a total that stays the
 * same means the call was held back.
 */
package sdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.unity3d.player.UnityPlayerActivity;
import com.yg.common.StringUtils;
import com.yg.run.GameExample;
import com.yg.run.RecordingModule;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import app.text.TextSlots;
import modules.AdInitParams;
import modules.PayInitParams;
import storage.AttributionStore;

@RunWith(RobolectricTestRunner.class)
public class InterstitialPacingTest {
    private static String key(String masked) {
        return StringUtils.unmaskValue(masked);
    }

    private static int shows(RecordingModule module) throws Exception {
        SdkManager.scheduleInterstitial();
        GameExample.settle(100);
        return Collections.frequency(module.calls, "showInterstitial");
    }

    @Test
    public void theGatesPaceInterstitialsBeforeTheAdModuleShowsOne() throws Exception {
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        SdkManager.initSdk(game, new AdInitParams(), new PayInitParams());
        RecordingModule module = RecordingModule.install();

        // Without pacing keys every call shows, and the first show sets the persistent flag.
        assertEquals(1, shows(module));
        assertTrue(AttributionStore.getFlag(key(TextSlots.lowerTextSlotA1)));

        AttributionStore.setFlag(key(TextSlots.lowerTextSlotA1), false);
        SdkManager.mergeConfig(new JSONObject()
                .put(key(TextSlots.textSlotT0), 3)
                .put(key(TextSlots.textSlotU0), 2)
                .put(key(TextSlots.textSlotV0), true)
                .put(key(TextSlots.textSlotW0), 2)
                .put(key(TextSlots.textSlotY0), 1));
        // Call 2 is before the first-show count and fires the trigger event; call 3 shows.
        assertEquals(1, shows(module));
        // The trigger is logged on the module as one trackEvent call whose map has a single entry.
        assertTrue(module.calls.contains("trackEvent " + key(TextSlots.textSlotZ0) + " {" + key(TextSlots.textSlotN0) + "=1}"));
        assertEquals(2, shows(module));

        // Once the module has counted an interstitial, only every second call gets through (the
        // first, ungated call counted as one skip), and a call that gets through resets the count.
        SdkManager.interstitialCounter = 1;
        // Trace: the earlier ungated call already counts as the one skip, so this first gated call
        // gets through. The total goes from 2 to 3 and interstitialCounter drops back to 0.
        assertEquals(3, shows(module));
        assertEquals(0, SdkManager.interstitialCounter);
        SdkManager.interstitialCounter = 1;
        // The show above reset the skips, so with the counter at 1 again this call is the skip and
        // the total stays at 3. The next call gets through at 4 and resets the counter.
        assertEquals(3, shows(module));
        assertEquals(4, shows(module));
        assertEquals(0, SdkManager.interstitialCounter);
    }

    @Test
    public void rewardVideosGoToTheAdModuleWithTheirFlags() throws Exception {
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        SdkManager.initSdk(game, new AdInitParams(), new PayInitParams());
        RecordingModule module = RecordingModule.install();
        SdkManager.showRewardVideo();
        GameExample.settle(100);
        // A plain reward video sets both videoAdRequested and videoPending. The flagged call with
        // false clears videoAdRequested, and both calls still reach showVideo.
        assertTrue(SdkManager.videoAdRequested && SdkManager.videoPending);
        SdkManager.showRewardVideoWithFlag(false);
        GameExample.settle(100);
        assertFalse(SdkManager.videoAdRequested);
        assertEquals(2, Collections.frequency(module.calls, "showVideo"));
    }
}
