/*
 * Boots the MAX host with nothing answering on Carty's port and waits for the engine to settle all
 * three formats. It then checks that the queued events record the interstitial failure with its
 * Connection refused cause. It also checks that every adapter load ends in MAX's 204 No Fill.
 */
package com.applovin.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.applovin.mediation.adapter.MaxAdViewAdapter;
import com.applovin.mediation.adapter.MaxRewardedAdapter;
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.yg.ad.core.ProviderAdType;
import com.yg.run.AppProbe;
import com.yg.run.MaxHostExample;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** With Carty's server down the engine's loads fail, and MAX hears no fill for each format. */
@RunWith(RobolectricTestRunner.class)
public class CartyDownTest {
    @Test
    public void loadsFailAndTheAdapterReportsNoFill() throws Exception {
        // Taking the replacement's port and letting it go leaves nothing answering there.
        MaxHostExample.startCarty().stop();
        // No @After is needed, because the server was stopped before the host booted.
        MaxHostExample.Host host = MaxHostExample.boot();
        host.loadInterstitial();
        // Waits up to 15 s for host.loaded to report the interstitial, rewarded and banner
        // formats.
        host.step("", () -> host.loaded(ProviderAdType.INTERSTITIAL) && host.loaded(ProviderAdType.REWARDED)
                && host.loaded(ProviderAdType.BANNER), 15000);
        String events = String.join("\n", AppProbe.queuedEvents());
        assertTrue(events, events.contains("Carty-插屏广告-LoadedFail") && events.contains("Carty-插屏广告-Connection refused"));

        host.loadInterstitial();
        ((MaxRewardedAdapter) host.adapter).loadRewardedAd(host.params(), host.game, host.rewarded);
        ((MaxAdViewAdapter) host.adapter).loadAdViewAd(host.params(), MaxAdFormat.BANNER, host.game, host.listener(MaxAdViewAdapterListener.class, null));
        // Every failure carries the same error text: code 204 No Fill from network 0.
        String noFill = "(MaxAdapterError(204 No Fill, network 0 ))";
        // Five lines in all: the init result, two interstitial failures (one for each
        // loadInterstitial call), then one rewarded failure and one banner failure.
        assertEquals(List.of("MAX <- onCompletion(INITIALIZED_SUCCESS, null)", "MAX <- onInterstitialAdLoadFailed" + noFill,
                "MAX <- onInterstitialAdLoadFailed" + noFill, "MAX <- onRewardedAdLoadFailed" + noFill,
                "MAX <- onAdViewAdLoadFailed" + noFill), host.lines);
    }
}
