/*
 * Runs the ad module the way the app does: process start loads modules, the game activity boots,
 * config is merged, and initSdk runs with a callback that records doFail and doComplete in
 * results. Per-unit bids are set on AppLovinSdk before boot, so every auction has a fixed winner.
 * The tests drive interstitial scheduling, rewarded videos, revenue reporting into the statistics
 * modules, the exit dialog, an empty ad unit and the module's own splash. They read what was shown
 * through AppProbe.Watch and what was queued through the event reporter.
 */
package com.yg.ad.applovin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.applovin.sdk.AppLovinSdk;
import com.unity3d.player.UnityPlayerActivity;
import com.yg.api.AdCallback;
import com.yg.configs.AdConfigs;
import com.yg.run.AppProbe;
import com.yg.run.GameExample;
import com.yg.run.RecordingModule;
import com.yg.run.StartApp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.sdkinit.EventReporter;
import modules.AdInitParams;
import modules.PayInitParams;
import sdk.manager.SdkManager;
import storage.AttributionStore;

/** The ad module's jobs, from the program's start and the game's calls, over the MAX stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ApplovinAdTest {
    private final List<String> results = new ArrayList<>();
    /**
     * Tracks the most recently shown activity; shownScreen reads its changes against the game.
     */
    private final AppProbe.Watch watch = new AppProbe.Watch();
    private ActivityController<? extends Activity> game;

    /**
     * Boots the app, gives the ad module these interstitials and lets the game's initSdk run. The
     * ad module is made once per process and statics outlive a test here, so it is made afresh
     * the way the process start makes it, with an empty event queue. MAX keeps one rewarded ad
     * per ad unit for the process, so each test that shows one gives its own unit.
     */
    private void start(String interstitials) throws Exception {
        start(interstitials, "REWARD_1");
    }

    private void start(String interstitials, String rewardId) throws Exception {
        ((Map<?, ?>) AppProbe.staticField(SdkManager.class, "adModules")).clear();
        ((List<?>) AppProbe.staticField(EventReporter.class, "events")).clear();
        SdkManager.loadModules(RuntimeEnvironment.getApplication());
        SdkManager.onAppCreate(RuntimeEnvironment.getApplication());
        // DEFAULT_INTER at 0.006 outbids NATIVE_INTER at 0.004, which is why the auction test
        // expects the default unit. Both reward units bid the same.
        AppLovinSdk.setBid("NATIVE_INTER", 0.004);
        AppLovinSdk.setBid("DEFAULT_INTER", 0.006);
        AppLovinSdk.setBid("REWARD_1", 0.012);
        AppLovinSdk.setBid("REWARD_2", 0.012);
        game = StartApp.boot();
        // Merged after boot so the interstitial units and reward unit are in place when initSdk
        // runs. The remaining keys are the same for every test.
        SdkManager.mergeConfig(new JSONObject("{\"interstitial_configs\":" + interstitials + ",\"reward_video_pos_id\":\"" + rewardId + "\","
                + "\"first_interstitial_delay_time\":-1,\"interstitial_retry_time\":3,\"interstitial_two_show\":2,\"exit_ad\":1}"));
        AdInitParams params = new AdInitParams();
        params.callback = new AdCallback() {
            @Override
            public void doFail(String type, String message) {
                results.add("fail " + type);
            }

            @Override
            public void doComplete(String type) {
                results.add("complete " + type);
            }
        };
        SdkManager.initSdk(game.get(), params, new PayInitParams());
        // Settling here lets the loads that initSdk starts finish before a test acts.
        GameExample.settle(1000);
    }

    /**
     * Returns the shown screen's text, or an empty string when no ad has opened.
     */
    private String shownScreen() {
        watch.changes(game.get());
        return watch.shown == null ? "" : AppProbe.screen(watch.shown.get());
    }

    private void closeShownAd() throws Exception {
        // Closes the ad through its android.R.id.closeButton view, then settles so the close
        // callbacks reach the game.
        watch.shown.get().findViewById(android.R.id.closeButton).performClick();
        GameExample.settle(500);
    }

    @Test
    public void theConfiguredAdModuleLoadsAtProcessStart() {
        StartApp.boot();
        // Expected in the form "name -> class" from the modules registered at process start.
        assertEquals("applovin -> com.yg.ad.applovin.ApplovinAd", AppProbe.modules("adModules"));
    }

    @Test
    public void scheduleInterstitialShowsTheAuctionWinner() throws Exception {
        start("[{\"type\":\"native\",\"id\":\"NATIVE_INTER\"},{\"type\":\"default\",\"id\":\"DEFAULT_INTER\"}]");
        SdkManager.scheduleInterstitial();
        GameExample.settle(1000);
        assertTrue(shownScreen().contains("DEFAULT_INTER"));
        assertTrue(AppProbe.queuedEvents().toString().contains("INTERSTITIAL_SHOW_SUCCESS_DEFAULT_INTER"));
    }

    @Test
    public void nativeFirstWithOnlyTheDefaultLoadedShowsTheDefault() throws Exception {
        // The native unit has an empty id, so only the default unit loads, and with native-first
        // set the default is still what shows.
        start("[{\"type\":\"native\",\"id\":\"\"},{\"type\":\"default\",\"id\":\"DEFAULT_INTER\"}]");
        SdkManager.mergeConfig(new JSONObject("{\"native_interstitial_first\":1,\"native_interstitial_first_type\":1}"));
        SdkManager.scheduleInterstitial();
        GameExample.settle(4000);
        assertTrue(shownScreen().contains("DEFAULT_INTER"));
    }

    @Test
    public void aRewardedAdHandsTheRewardToTheGame() throws Exception {
        start("[]");
        SdkManager.showRewardVideo();
        GameExample.settle(1000);
        assertTrue(shownScreen().contains("REWARD_1"));
        closeShownAd();
        // The reward is checked only after the ad closes, and it arrives once as
        // doComplete("Video").
        assertEquals("[complete Video]", results.toString());
    }

    @Test
    public void aShownAdsRevenueRunsTheRevenueChainIntoTheStatisticsModules() throws Exception {
        start("[]", "REWARD_2");
        // An earlier launch stored its attribution, so Tenjin starts at once.
        AttributionStore.putInt("attribution_cache_status", 1);
        SdkManager.initModules(game.get());
        GameExample.settle(500);
        RecordingModule recorder = new RecordingModule();
        @SuppressWarnings("unchecked")
        Map<String, Object> statistics = (Map<String, Object>) AppProbe.staticField(SdkManager.class, "statisticsModules");
        // The recorder goes straight into the static statistics map after initModules, so it
        // receives the revenue events of the next show.
        statistics.put("recorder", recorder);
        SdkManager.showRewardVideo();
        GameExample.settle(1000);
        // The screen is read but not checked; the extra settle lets the revenue events arrive.
        shownScreen();
        GameExample.settle(500);
        String events = recorder.calls.toString();
        for (String name : new String[]{"ad_impression", "Ad_Impression_Revenue", "Total_Ads_Revenue_001", "AdRevenue_D1"}) {
            // The trailing space requires the exact event name, so a longer name that shares the
            // prefix does not match.
            assertTrue(name, events.contains("trackEvent " + name + " "));
        }
        assertTrue(AppProbe.tenjin().calls.contains("eventAdImpressionAppLovin REWARD_2"));
    }

    @Test
    public void theExitDialogCancelsOrEndsTheGame() throws Exception {
        start("[]");
        SdkManager.onGameExit();
        GameExample.settle(200);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button closes the dialog and keeps the game. A second exit opens a new
        // dialog, which is fetched again before its positive button ends the game.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        GameExample.settle(100);
        assertFalse(dialog.isShowing());
        assertFalse(game.get().isFinishing());
        SdkManager.onGameExit();
        GameExample.settle(200);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        GameExample.settle(100);
        assertTrue(game.get().isFinishing());
    }

    @Test
    public void anEmptyAdUnitFailsItsLoadAndTheAppRunsOn() throws Exception {
        start("[{\"type\":\"default\",\"id\":\"\"}]");
        // The empty unit already fails during initSdk's load, before any scheduling, and queues
        // the request-fail event with -204.
        assertTrue(AppProbe.queuedEvents().toString().contains("INTERSTITIAL_REQUEST_FAIL_-204"));
        SdkManager.scheduleInterstitial();
        GameExample.settle(4000);
        // Scheduling then queues no-fill, shows nothing and leaves the game running.
        assertTrue(AppProbe.queuedEvents().toString().contains(AdConfigs.INTERSTITIAL_NO_FILL));
        assertTrue(shownScreen().isEmpty());
        assertFalse(game.get().isFinishing());
    }

    @Test
    public void theModulesOwnSplashHandsOverToTheGame() throws Exception {
        // The splash is built without start(), and after 3500 ms it must have started
        // UnityPlayerActivity.
        Robolectric.buildActivity(SplashAdShowActivity.class).setup();
        GameExample.settle(3500);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), next.getComponent().getClassName());
    }
}
