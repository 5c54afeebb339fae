/*
 * Checks the ad engine two ways. Booted against the local Carty server, it opens the app, bids for
 * every configured placement and loads those formats, while a native request with no placement
 * gets no fill. As a bare AdManager fed fake providers, selectBidWinner picks the highest ready
 * eCPM of the asked format that clears the floor, leaves out the networks it is given, and keeps
 * its winner from being picked again.
 */
package com.yg.ad.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.applovin.mediation.adapter.MaxNativeAdAdapter;
import com.applovin.mediation.adapter.listeners.MaxNativeAdAdapterListener;
import com.yg.run.MaxHostExample;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import carty.CartyServer;

/** The ad engine: its providers come from the config, and the winner it gives an adapter. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    /**
     * Set only by the first test, hence the null check when stopping.
     */
    private CartyServer carty;

    @After
    public void stop() {
        if (carty != null) {
            carty.stop();
        }
    }

    @Test
    public void providersComeFromTheConfigAndAFormatWithoutPlacementIsNoFill() throws Exception {
        // The Carty server is up before boot so the engine's first requests reach it.
        carty = MaxHostExample.startCarty();
        MaxHostExample.Host host = MaxHostExample.boot();
        AdManager engine = AdManager.getInstance();
        // Waits up to 15 s until interstitial, rewarded and banner have all loaded.
        host.step("", () -> host.loaded(ProviderAdType.INTERSTITIAL) && host.loaded(ProviderAdType.REWARDED)
                && host.loaded(ProviderAdType.BANNER), 15000);

        assertTrue(engine.isAdReady("Carty", ProviderAdType.INTERSTITIAL));
        assertTrue(engine.isAdReady("Carty", ProviderAdType.REWARDED));
        assertTrue(engine.isAdReady("Carty", ProviderAdType.BANNER));
        // No provider named Max has loaded an interstitial.
        assertFalse(engine.isAdReady("Max", ProviderAdType.INTERSTITIAL));
        String requests = String.join("\n", carty.received);
        // The recorded requests show the app open call and one bid per configured placement id.
        assertTrue(requests, requests.contains("POST /api/open app YOUR_CARTY_APP_ID"));
        for (String id : new String[]{"YOUR_CARTY_BANNER_ID", "YOUR_CARTY_INTERSTITIAL_ID", "YOUR_CARTY_REWARD_VIDEO_ID"}) {
            assertTrue(requests, requests.contains("POST /sdk/bid placement {\"placement_uid\":\"" + id + "\""));
        }

        // Carty's config names no native placement, so the native request finds no ad.
        ((MaxNativeAdAdapter) host.adapter).loadNativeAd(host.params(), host.game, host.listener(MaxNativeAdAdapterListener.class, null));
        assertTrue(host.lines.toString(), host.lines.contains("MAX <- onNativeAdLoadFailed(MaxAdapterError(204 No Fill, network 0 ))"));
    }

    @Test
    public void theWinnerPaysMostAtThePriceIsNotTheAskingNetworksAndIsLockedUntilUsed() {
        AdManager engine = new AdManager();
        AdProvider cheap = ad("Carty", ProviderAdType.INTERSTITIAL, 1.0, true);
        AdProvider best = ad("Other", ProviderAdType.NATIVE_INTERSTITIAL, 3.0, true);
        // The pool: a Carty interstitial at 1.0, an Other native interstitial at 3.0, a Max
        // interstitial at 9.0, an unready Carty interstitial at 8.0 and a Carty banner at 5.0;
        // releaseAd puts each where selectBidWinner finds it.
        for (AdProvider ad : new AdProvider[]{cheap, best, ad("Max", ProviderAdType.INTERSTITIAL, 9.0, true),
                ad("Carty", ProviderAdType.INTERSTITIAL, 8.0, false), ad("Carty", ProviderAdType.BANNER, 5.0, true)}) {
            engine.releaseAd(ad);
        }
        List<String> max = List.of("Max");

        // Floor 2.0 with Max left out: 9.0 belongs to Max, 8.0 is not ready, the banner is another
        // format and 1.0 is under the floor, leaving the 3.0 native interstitial, which an
        // interstitial request accepts.
        AdInstance won = engine.selectBidWinner(max, ProviderAdType.INTERSTITIAL, 2.0, 1);
        assertSame(best, won.getAd());
        // The same request again finds nothing: the winner is held and 1.0 is still below 2.0.
        assertNull(engine.selectBidWinner(max, ProviderAdType.INTERSTITIAL, 2.0, 1));
        engine.onAdReady(won);
        // After onAdReady the winner no longer reports ready.
        assertFalse(engine.isAdReady("Other", ProviderAdType.NATIVE_INTERSTITIAL));
        // With the floor down to 0.5, the 1.0 Carty interstitial is the one left to win.
        assertSame(cheap, engine.selectBidWinner(max, ProviderAdType.INTERSTITIAL, 0.5, "Admob").getAd());
    }

    /**
     * Fake provider with fixed readiness and a show and listener that do nothing; its name also
     * fills the constructor's last argument.
     */
    private static AdProvider ad(String name, ProviderAdType type, double ecpm, boolean ready) {
        return new AdProvider(name, type, ecpm, name) {
            @Override
            public boolean isReady() {
                return ready;
            }

            @Override
            public void show(Activity activity) {
            }

            @Override
            public void setShowListener(AdListener2 listener) {
            }
        };
    }
}
