/*
 * Checks the SdkManager calls that act on the screen and the device: the splash overlay, the
 * banner calls (observed through the vibrator), toasts, orientation, outgoing intents, and the
 * calls passed straight to the installed recording module. Before its calls, every test uses
 * startGame to build a Robolectric UnityPlayerActivity and run initSdk on it.
 */
package sdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;

import com.unity3d.player.UnityPlayerActivity;
import com.yg.game.R;
import com.yg.run.GameExample;
import com.yg.run.RecordingModule;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import modules.AdInitParams;
import modules.PayInitParams;

@RunWith(RobolectricTestRunner.class)
public class ScreenCallsTest {
    private Activity startGame() {
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        SdkManager.initSdk(game, new AdInitParams(), new PayInitParams());
        return game;
    }

    @Test
    public void theSplashImageShowsOnlyWhenConfiguredAndHideBannerHidesIt() throws Exception {
        Activity game = startGame();
        SdkManager.showSplashImage();
        // Without show_splash_image in the config, the call adds no overlay view at all.
        assertNull(game.findViewById(R.id.yw_overlay_image));
        SdkManager.mergeConfig(new JSONObject("{\"show_splash_image\":true}"));
        SdkManager.showSplashImage();
        View overlay = game.findViewById(R.id.yw_overlay_image);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        SdkManager.hideBanner();
        // hideBanner hides the overlay's parent rather than the overlay itself, and it uses
        // INVISIBLE rather than GONE, so the parent keeps its layout space.
        assertEquals(View.INVISIBLE, ((View) overlay.getParent()).getVisibility());
    }

    @Test
    public void bannersVibrateToastsShowAndOrientationFollowsTheName() throws Exception {
        Activity game = startGame();
        Vibrator vibrator = (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);
        SdkManager.showBannerAd();
        // The vibrator's last duration tells the three calls apart: 400 ms for showBannerAd, 50 ms
        // for showSmallBanner, and the given height (120) for showBannerAtHeight.
        assertEquals(400, shadowOf(vibrator).getMilliseconds());
        SdkManager.showSmallBanner();
        assertEquals(50, shadowOf(vibrator).getMilliseconds());
        SdkManager.showBannerAtHeight(120);
        assertEquals(120, shadowOf(vibrator).getMilliseconds());

        SdkManager.showToast("saved");
        // The toast is posted rather than shown at once, so the looper has to run before the toast
        // text can be read.
        GameExample.settle(100);
        assertEquals("saved", ShadowToast.getTextOfLatestToast());

        SdkManager.setOrientation("portrait");
        // setOrientation gives sensor portrait only for the name portrait and sensor landscape for
        // any other name, including anything. setOrientationByName sets plain portrait, not the
        // sensor variant.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, game.getRequestedOrientation());
        SdkManager.setOrientation("anything");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, game.getRequestedOrientation());
        SdkManager.setOrientationByName("portrait");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, game.getRequestedOrientation());
    }

    @Test
    public void linksAndSettingsOpenTheirActivities() {
        Activity game = startGame();
        SdkManager.openUrl("https://example.com/privacy");
        // getNextStartedActivity hands back intents in the order they were started, so the view
        // intent has to be read before the settings one.
        Intent view = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/privacy", view.getDataString());
        SdkManager.openWirelessSettings();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(game).getNextStartedActivity().getAction());
    }

    @Test
    public void gameIntentsExitPurchasesAndLifecycleReachTheModules() throws Exception {
        startGame();
        RecordingModule module = RecordingModule.install();
        // With no game_intent_type set, the first call reaches no module method. The types
        // mini_game and ys then pick gotoMiniGameIntent and gotoYSIntent in turn.
        SdkManager.openGameIntent();
        SdkManager.mergeConfig(new JSONObject("{\"game_intent_type\":\"mini_game\"}"));
        SdkManager.openGameIntent();
        SdkManager.mergeConfig(new JSONObject("{\"game_intent_type\":\"ys\"}"));
        SdkManager.openGameIntent();
        SdkManager.onGameExit();
        SdkManager.requestPurchase("gems_100");
        SdkManager.queryAllProductDetails();
        SdkManager.onPause();
        SdkManager.onNewIntent(new Intent());
        // onPause and onNewIntent are each called once, yet each appears twice in the log, so
        // every such call reaches the module method twice.
        assertEquals(Arrays.asList("gotoMiniGameIntent", "gotoYSIntent", "gameExit", "purchase gems_100",
                "queryAllProductDetail", "doPause", "doPause", "onNewIntent", "onNewIntent"), module.calls);
    }
}
