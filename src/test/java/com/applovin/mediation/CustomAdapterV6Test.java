/*
 * Runs the full interstitial path through the MAX adapter against stub Carty and backend servers.
 * The engine's ad loads, shows in Carty's full-screen activity and closes. Its impression then
 * reaches the backend's ad/imp/v2 endpoint, the host's revenue events, the local event queue and
 * Carty's win notice.
 */
package com.applovin.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.applovin.mediation.adapter.MaxInterstitialAdapter;
import com.yg.ad.core.ProviderAdType;
import com.yg.run.AppProbe;
import com.yg.run.MaxHostExample;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.BackendServer;
import carty.CartyServer;
import io.carty.bidad.sdk.internal.adverts.ui.CTFullScreenAdActivity;

/** MAX loads and shows an interstitial through the adapter; its impression reaches the reporters. */
@RunWith(RobolectricTestRunner.class)
public class CustomAdapterV6Test {
    private CartyServer carty;
    private BackendServer backend;

    @After
    public void stop() {
        carty.stop();
        backend.stop();
    }

    @Test
    public void theEnginesWinnerShowsAndItsImpressionReachesTheRevenueReporters() throws Exception {
        carty = MaxHostExample.startCarty();
        backend = MaxHostExample.startBackend();
        MaxHostExample.Host host = MaxHostExample.boot();
        host.loadInterstitial();
        // Waits up to 15 s for the engine's interstitial.
        host.step("", () -> host.loaded(ProviderAdType.INTERSTITIAL), 15000);

        assertTrue(host.loadInterstitial());
        ((MaxInterstitialAdapter) host.adapter).showInterstitialAd(host.params(), host.game, host.interstitial);
        // Waits up to 3 s for an activity to be shown.
        host.step("", () -> host.watch.shown != null, 3000);
        assertTrue(host.watch.shown.get() instanceof CTFullScreenAdActivity);
        // Waits up to 8 s until the ad can be closed.
        host.step("", host::closable, 8000);
        host.close();
        // The two loadInterstitial calls give two load results, a failure and then the load that
        // is shown, before the display and the hide.
        assertEquals(List.of("onCompletion", "onInterstitialAdLoadFailed", "onInterstitialAdLoaded", "onInterstitialAdDisplayed",
                "onInterstitialAdHidden"), host.calls);

        host.step("", () -> !backend.received("ad/imp/v2").isEmpty(), 3000);
        String impression = backend.received("ad/imp/v2").get(0).params.get("data");
        // The same revenue, 0.002, must appear in the backend's data and in the host's revenue
        // event.
        assertTrue(impression, impression.contains("\"ad_unit_id\":\"YOUR_CARTY_INTERSTITIAL_ID\"") && impression.contains("\"revenue\":0.002"));
        assertTrue(host.revenueEvents.toString(), host.revenueEvents.get(0).startsWith("Ad_Impression_Revenue")
                && host.revenueEvents.get(0).contains("ad_unit_name=YOUR_CARTY_INTERSTITIAL_ID, value=0.002"));
        assertTrue(String.join("\n", AppProbe.queuedEvents()).contains("Carty-插屏广告-Impression"));
        // Carty must also receive a win notice for the placement that was shown.
        assertTrue(String.join("\n", carty.received).contains("GET /win?pid=YOUR_CARTY_INTERSTITIAL_ID"));
    }
}
