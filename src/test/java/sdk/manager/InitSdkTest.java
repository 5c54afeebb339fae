/*
 * Runs SdkManager.initSdk on a Robolectric UnityPlayerActivity and checks what it does. The tests
 * look at which overlays it adds for config keys merged beforehand, whether it sets the
 * hide-navigation flag, and the order in which it calls the recording module. RecordingModule is
 * installed before initSdk so that the module's init calls land in its calls list.
 */
package sdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.unity3d.player.UnityPlayerActivity;
import com.yg.game.R;
import com.yg.run.AppProbe;
import com.yg.run.GameExample;
import com.yg.run.RecordingModule;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.text.AdMessages;
import modules.AdInitParams;
import modules.PayInitParams;

@RunWith(RobolectricTestRunner.class)
public class InitSdkTest {
    @Test
    public void initSdkShowsTheConfiguredOverlaysAndInitsTheModules() throws Exception {
        RecordingModule module = RecordingModule.install();
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // The test expects splash_show_time 2 to keep the fade view up right after init and to
        // have it gone after 2100 ms of settling. show_float_widget adds the slide view.
        SdkManager.mergeConfig(new JSONObject("{\"splash_show_time\":2,\"show_float_widget\":true}"));
        SdkManager.initSdk(game, new AdInitParams(), new PayInitParams());

        assertNotNull(game.findViewById(R.id.yw_splash_fade_view));
        assertNotNull(game.findViewById(R.id.yw_slide_ad_view));
        assertTrue((game.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        // Pay is initialised before ad, and the ad init then reports the init-failed event name
        // through trackAdEvent. The next line checks that the same name also reaches the event
        // queue.
        assertEquals(Arrays.asList("pay.init", "ad.init", "trackAdEvent " + AppProbe.eventName(AdMessages.initFailedMessage)), module.calls);
        assertTrue(AppProbe.queuedEvents().toString().contains(AppProbe.eventName(AdMessages.initFailedMessage)));
        GameExample.settle(2100);
        assertNull(game.findViewById(R.id.yw_splash_fade_view));
    }

    @Test
    public void withoutTheirConfigKeysNoSplashOrWidgetIsShown() {
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        SdkManager.initSdk(game, new AdInitParams(), new PayInitParams());
        assertNull(game.findViewById(R.id.yw_splash_fade_view));
        assertNull(game.findViewById(R.id.yw_slide_ad_view));
        // Without those keys, init adds neither view and leaves the activity running.
        assertFalse(game.isFinishing());
    }
}
