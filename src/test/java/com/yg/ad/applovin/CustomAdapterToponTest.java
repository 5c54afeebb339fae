/*
 * Drives CustomAdapterTopon the way MAX would, with TopOn's eCPMs preset per placement and each ad
 * unit written as placement id and asked price. Two adapter instances are created to show that
 * TopOn starts once and that both read one cache: a rewarded ad loaded through the first is shown
 * through the second. The second half clears the recorded calls and judges the later loads by the
 * host's last four printed lines, where a load that asks more than the cached price, and one with
 * an empty placement, fail.
 */
package com.yg.ad.applovin;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.anythink.core.api.ATSDK;
import com.applovin.mediation.adapter.MaxInterstitialAdapter;
import com.applovin.mediation.adapter.MaxRewardedAdapter;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.yg.run.AdapterHostExample;
import com.yg.run.MaxHostExample;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import sdk.manager.SdkManager;

/**
 * MAX runs CustomAdapterTopon: TopOn starts once; ads load, show and reward; a cached ad is reused;
 * a cached price below the placement's range, or an empty placement, fails the load.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomAdapterToponTest {
    @Test
    public void toponAdsLoadShowAndAreReusedWhilePricedAndFresh() throws Exception {
        // A plain activity stands in as the game window that both the loads and the shows receive.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        MaxHostExample.Host host = new MaxHostExample.Host(game);
        SdkManager.mergeConfig(new JSONObject("{\"topon_app_id\":\"app\",\"topon_app_key\":\"key\"}"));
        // Cached prices: 3.0 clears the asked 2.5 and 2.0 clears the asked 1.8, so both first
        // loads succeed.
        ATSDK.setEcpm("inter", 3.0);
        ATSDK.setEcpm("reward", 2.0);
        Object first = AdapterHostExample.topon(host);
        Object second = AdapterHostExample.topon(host);
        // Two instances initialized, but TopOn started only once.
        assertEquals(1, ATSDK.initCount);

        MaxInterstitialAdapterListener interstitial = host.listener(MaxInterstitialAdapterListener.class, null);
        host.load("", () -> ((MaxInterstitialAdapter) first).loadInterstitialAd(AdapterHostExample.toponParams("inter-2.5"), game, interstitial));
        ((MaxInterstitialAdapter) first).showInterstitialAd(AdapterHostExample.toponParams("inter-2.5"), game, interstitial);
        MaxRewardedAdapterListener rewarded = host.listener(MaxRewardedAdapterListener.class, null);
        // The first instance loads the rewarded ad; the second instance's load is then reported
        // loaded again, and its show runs the whole display, video and reward sequence.
        host.load("", () -> ((MaxRewardedAdapter) first).loadRewardedAd(AdapterHostExample.toponParams("reward-1.8"), game, rewarded));
        ((MaxRewardedAdapter) second).loadRewardedAd(AdapterHostExample.toponParams("reward-1.8"), game, rewarded);
        ((MaxRewardedAdapter) second).showRewardedAd(AdapterHostExample.toponParams("reward-1.8"), game, rewarded);
        assertEquals(List.of("onInterstitialAdLoaded", "onInterstitialAdDisplayed", "onInterstitialAdHidden", "onRewardedAdLoaded",
                "onRewardedAdLoaded", "onRewardedAdDisplayed", "onRewardedAdVideoStarted", "onRewardedAdVideoCompleted",
                "onUserRewarded", "onRewardedAdHidden"), host.calls);

        // Only the call list is cleared; the assertion below reads host.lines, which keeps
        // growing.
        host.calls.clear();
        // reward-1.8 is reported loaded, while reward-2.5 asks more than the cached 2.0 and fails
        // with error -1.
        host.load("", () -> ((MaxRewardedAdapter) first).loadRewardedAd(AdapterHostExample.toponParams("reward-1.8"), game, rewarded));
        ((MaxRewardedAdapter) second).loadRewardedAd(AdapterHostExample.toponParams("reward-2.5"), game, rewarded);
        // Moving the stored load time back by one whole validity period makes the cached rewarded
        // ad count as expired, and the next 1.8 load is still reported loaded.
        ApplovinAd.lastLoadedRewardAdTime -= ApplovinAd.TOPON_AD_VALID_TIME;
        host.load("", () -> ((MaxRewardedAdapter) second).loadRewardedAd(AdapterHostExample.toponParams("reward-1.8"), game, rewarded));
        // An empty placement id ends in error 204 from the second instance.
        host.load("", () -> ((MaxInterstitialAdapter) second).loadInterstitialAd(AdapterHostExample.toponParams(""), game, interstitial));
        assertEquals(List.of("MAX <- onRewardedAdLoaded()", "MAX <- onRewardedAdLoadFailed(MaxAdapterError(-1 Unspecified Error, network 0 ))",
                "MAX <- onRewardedAdLoaded()", "MAX <- onInterstitialAdLoadFailed(MaxAdapterError(204 Ad Load Failed, network -1 topon interstitial init erro))"),
                host.lines.subList(host.lines.size() - 4, host.lines.size()));
    }
}
