/*
 * Runs the SDK's interstitial and rewarded flows through KwaiHost inside a Robolectric game
 * activity, against a local ad server on port 18092 that prices ads at 2.50. The host records
 * listener callbacks in calls and the server records requests in received, so each test asserts on
 * both logs. The tests cover shows, rewards, clicks and their track requests, a bid floor above
 * the price, and a stopped server.
 */
package com.kwai.network.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.kwai.network.core.api.RewardAdApi;
import com.unity3d.player.UnityPlayerActivity;
import com.yg.run.KwaiHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import kwaiserver.KwaiAdServer;

/** The Kwai SDK's jobs as a host runs them, against the ad server replacement on its port. */
@RunWith(RobolectricTestRunner.class)
public class KwaiAdJobsTest {
    private KwaiAdServer server;
    private Activity game;
    private KwaiHost host;

    @Before
    public void start() throws Exception {
        // A new server and host are made per test on the same port, and stop() shuts the server
        // afterwards.
        server = new KwaiAdServer(18092, "2.50");
        game = Robolectric.setupActivity(UnityPlayerActivity.class);
        host = new KwaiHost(game, 18092);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void interstitialLoadsAndShowsItsPage() {
        InterstitialApi.InterstitialAd ad = host.loadInterstitial("unit-1", "1.00");
        assertNotNull(ad);
        assertEquals("2.50", ad.getPrice());
        // The string host.show returns is checked for the unit's page text, and calls must then
        // hold the full shown, complete and closed sequence.
        String screen = host.show(() -> ad.show(game));
        assertTrue(screen, screen.contains("Interstitial ad for unit-1"));
        assertTrue(host.calls.toString(), host.calls.containsAll(List.of("interstitial shown", "interstitial play complete", "interstitial closed")));
        assertTrue(server.received.toString(), server.received.stream().anyMatch(r -> r.startsWith("track {action=1,")));
    }

    @Test
    public void rewardedAdIsEarnedAndItsClickConverts() {
        RewardAdApi ad = host.loadReward("unit-2", null);
        assertNotNull(ad);
        host.show(() -> ad.show(game));
        assertTrue(host.calls.toString(), host.calls.containsAll(List.of("reward shown", "reward play complete", "reward reward earned", "reward clicked", "reward closed")));
        assertTrue(server.received.toString(), server.received.stream().anyMatch(r -> r.startsWith("track {action=400,")));
        // One show spends the ad: isReady turns false and a second show starts no activity.
        assertFalse(ad.isReady());
        ad.show(game);
        assertNull("a second show opens no page", shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void bidFloorAboveThePriceIsNoFill() {
        // A floor of 99.00 is above the server's 2.50, so the load returns null and the no-fill
        // failure is recorded.
        assertNull(host.loadReward("unit-3", "99.00"));
        assertTrue(host.calls.toString(), host.calls.contains("reward load failed: NO_FILL 40003 no fill"));
    }

    @Test
    public void serverDownFailsTheLoadAndTheGameRunsOn() {
        // Stopping the server before the load makes it fail as a network error, and the game
        // activity must not be finishing.
        server.stop();
        assertNull(host.loadInterstitial("unit-4", null));
        assertTrue(host.calls.toString(), host.calls.contains("interstitial load failed: NETWORK_ERROR 40001 network error"));
        assertFalse(game.isFinishing());
    }
}
