/*
 * Starts a Carty stub server and loads a rewarded ad through the MAX adapter. It shows the ad and
 * closes it once it can be closed. It then checks the order of the MAX callbacks and that Carty
 * received the reward callback for the placement.
 */
package com.applovin.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.applovin.mediation.adapter.MaxRewardedAdapter;
import com.yg.ad.core.ProviderAdType;
import com.yg.run.MaxHostExample;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import carty.CartyServer;

/** A rewarded ad played to its end hands its reward to MAX's listener. */
@RunWith(RobolectricTestRunner.class)
public class CustomAdapterV6RewardTest {
    private CartyServer carty;

    @After
    public void stop() {
        carty.stop();
    }

    @Test
    public void theRewardReachesMaxsListener() throws Exception {
        carty = MaxHostExample.startCarty();
        MaxHostExample.Host host = MaxHostExample.boot();
        host.loadInterstitial();
        // Waits up to 15 s for the engine's rewarded ad before the adapter asks for it.
        host.step("", () -> host.loaded(ProviderAdType.REWARDED), 15000);

        MaxRewardedAdapter adapter = (MaxRewardedAdapter) host.adapter;
        assertTrue(host.load("rewarded", () -> adapter.loadRewardedAd(host.params(), host.game, host.rewarded)));
        adapter.showRewardedAd(host.params(), host.game, host.rewarded);
        // Waits up to 10 s until the ad can be closed.
        host.step("", host::closable, 10000);
        host.close();

        int displayed = host.lines.indexOf("MAX <- onRewardedAdDisplayed()");
        // indexOf gives -1 when the line is absent, so this shows the display line was logged and
        // was not the first line.
        assertTrue(host.lines.toString(), displayed > 0);
        // The reward, amount 1 with an empty label, must come right after the display and before
        // the hidden callback.
        assertEquals(host.lines.subList(displayed, host.lines.size()).toString(), "MAX <- onUserRewarded(reward 1 \"\")", host.lines.get(displayed + 1));
        assertEquals("MAX <- onRewardedAdHidden()", host.lines.get(displayed + 2));
        assertTrue(String.join("\n", carty.received).contains("POST /reward/callback placement {\"placement_uid\":\"YOUR_CARTY_REWARD_VIDEO_ID\""));
    }
}
