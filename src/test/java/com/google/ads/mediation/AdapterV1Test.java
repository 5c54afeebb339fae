/*
 * Runs an AdMob interstitial through the mediation adapter against a local Carty server and a
 * booted host app, then checks the exact order of callbacks the Gma helper recorded. The flow has
 * a fixed order. Start the helper, then load once so the engine fetches an ad, then load again to
 * get the ready ad. Show it, wait until it can be closed, close it, and finish with two loads that
 * should get no fill.
 */
package com.google.ads.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;
import com.yg.ad.core.ProviderAdType;
import com.yg.run.AdapterHostExample;
import com.yg.run.MaxHostExample;
import com.yg.run.StartApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import carty.CartyServer;
import io.carty.bidad.sdk.internal.adverts.ui.CTFullScreenAdActivity;

/** AdMob loads AdapterV1 by name; it serves the engine's winner, and no fill for an empty placement or none. */
@RunWith(RobolectricTestRunner.class)
public class AdapterV1Test {
    private CartyServer carty;

    /**
     * Runs after each test so the server started inside the test is stopped even when an assertion
     * fails; the null check covers a failure before the server was assigned.
     */
    @After
    public void stop() {
        if (carty != null) {
            carty.stop();
        }
    }

    @Test
    public void theEnginesWinnerShowsAndAnEmptyPlacementIsNoFill() throws Exception {
        carty = MaxHostExample.startCarty();
        MaxHostExample.Host host = new MaxHostExample.Host(StartApp.boot().get());
        AdapterHostExample.Gma gma = new AdapterHostExample.Gma();
        gma.start(host);
        gma.loadInterstitial(host, "g_YOUR_ADMOB_ADAPTER_INTERSTITIAL_ID");
        // This first load is expected to fail (the second entry of the asserted list); the step
        // polls until the host reports a loaded interstitial, for at most 15000 ms.
        host.step("", () -> host.loaded(ProviderAdType.INTERSTITIAL), 15000);

        // The same id is loaded again once the engine holds an ad, and this time it succeeds.
        MediationInterstitialAd ad = gma.loadInterstitial(host, "g_YOUR_ADMOB_ADAPTER_INTERSTITIAL_ID");
        ad.showAd(host.game);
        host.step("", () -> host.watch.shown != null, 3000);
        assertTrue(host.watch.shown.get() instanceof CTFullScreenAdActivity);
        host.step("", host::closable, 8000);
        host.close();
        // A placement that is just the "g_" prefix is expected to be no fill.
        gma.loadInterstitial(host, "g_");
        // Server parameters without the "parameter" entry are no fill as well.
        gma.<MediationInterstitialAd, MediationInterstitialAdCallback, MediationInterstitialAdConfiguration>load(
                new MediationInterstitialAdConfiguration(new Bundle()), MediationInterstitialAdCallback.class,
                (config, callback) -> gma.adapter.loadInterstitialAd(config, callback));
        // The expected order is init, the early failure, the served ad's lifecycle, then the two
        // no-fill failures.
        assertEquals(List.of("onInitializationSucceeded", "onFailure", "onSuccess", "onAdOpened", "reportAdImpression", "onAdClosed",
                "onFailure", "onFailure"), gma.calls);
    }
}
