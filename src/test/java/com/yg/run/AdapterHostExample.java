/*
 * Runs the app, then drives two mediation adapters by hand the way their hosts would, printing
 * each callback and, through the host's watch, each change the app makes. The GMA part goes
 * through Gma, which loads AdapterV1 by name and turns each load into a direct result, handing the
 * adapter logging proxies as ad callbacks. The MAX part loads CustomAdapterTopon twice through
 * topon and uses toponParams for its ad units. Each wait is a host.step with a time limit, and a
 * load that yields no ad skips its show.
 */
package com.yg.run;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.anythink.core.api.ATSDK;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.MaxInterstitialAdapter;
import com.applovin.mediation.adapter.MaxRewardedAdapter;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;
import com.yg.ad.core.ProviderAdType;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import sdk.manager.SdkManager;

/**
 * Plays the hosts of the two other mediation adapters after the program's start. The Google Mobile
 * Ads SDK's part for AdapterV1: it loads the adapter by class name, initializes it, loads and shows
 * an interstitial and a banner (the ad engine's Carty ads), and asks with an empty placement id.
 * The impressions go on as Columbus losses (XiaomiBidder) to the bidding replacement. MAX's part for
 * CustomAdapterTopon: two adapter instances initialize (TopOn starts once), an interstitial loads
 * and shows, a rewarded ad loads, is asked for again from the cache and shows, and an empty
 * placement id fails. It prints each callback, the screen and the app's events; the
 * bidding replacement prints the bid request and the loss report.
 * Run (with backend.BackendServer, carty.CartyServer and columbus.ColumbusBidServer running):
 * mvn -B -q test -Dtest=AdapterHostExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AdapterHostExample {
    @Test
    public void play() throws Exception {
        // Wraps the started app's game activity in the MAX host; resetting the watch marks what is
        // already there as seen, so later output shows only new changes.
        MaxHostExample.Host host = new MaxHostExample.Host(StartApp.boot().get());
        host.watch.reset(host.game);
        Gma gma = new Gma();
        gma.start(host);

        System.out.println(">> GMA: first interstitial request; the ad engine starts on it");
        // The first request starts the engine and its result is not used; the step then waits up
        // to 15 s for interstitial and banner providers.
        gma.loadInterstitial(host, "g_YOUR_ADMOB_ADAPTER_INTERSTITIAL_ID");
        host.step("the engine's providers load", () -> host.loaded(ProviderAdType.INTERSTITIAL) && host.loaded(ProviderAdType.BANNER), 15000);

        System.out.println(">> GMA: interstitial, load and show");
        // The second request can be filled from the loaded providers; null means onFailure ran.
        MediationInterstitialAd interstitial = gma.loadInterstitial(host, "g_YOUR_ADMOB_ADAPTER_INTERSTITIAL_ID");
        if (interstitial != null) {
            interstitial.showAd(host.game);
            // Waits for the ad activity the watch picked up, then for its close button, closes it
            // and waits for the loss report event.
            host.step("the ad shows", () -> host.watch.shown != null, 3000);
            host.step("its close button appears", host::closable, 8000);
            host.close();
            host.step("the Columbus loss report goes out", () -> String.join("\n", AppProbe.queuedEvents()).contains("回传小米竞价结果"), 3000);
        }

        System.out.println(">> GMA: banner, load and put its view on the game's screen");
        // The banner goes through the generic load, with a configuration built from the banner id.
        MediationBannerAd banner = gma.load(new MediationBannerAdConfiguration(Gma.serverParameters("g_YOUR_ADMOB_ADAPTER_BANNER_ID")),
                MediationBannerAdCallback.class, (config, callback) -> gma.adapter.loadBannerAd(config, callback));
        if (banner != null) {
            // Full width and 150 pixels tall, added over the game's content.
            host.game.addContentView(banner.getView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 150));
            host.step("the banner renders its page", () -> host.finishPageLoad(banner.getView()), 5000);
            // reportAdImpression arrives through the banner callback proxy, which records its name
            // in calls.
            host.step("", () -> gma.calls.contains("reportAdImpression"), 1000);
        }

        System.out.println(">> GMA: an interstitial with an empty placement id");
        // "g_" alone leaves the placement id empty; only the printed callbacks show the outcome.
        gma.loadInterstitial(host, "g_");

        System.out.println(">> MAX: CustomAdapterTopon; the game's config names TopOn's app, TopOn prices its placements");
        // TopOn's keys merge into the config, and its placement prices are preset: 3.0 and 2.0
        // exceed the asked 2.5 and 1.8, so these loads succeed.
        SdkManager.mergeConfig(new JSONObject("{\"topon_app_id\":\"YOUR_TOPON_APP_ID\",\"topon_app_key\":\"YOUR_TOPON_APP_KEY\"}"));
        ATSDK.setEcpm("YOUR_TOPON_INTERSTITIAL_ID", 3.0);
        ATSDK.setEcpm("YOUR_TOPON_REWARD_VIDEO_ID", 2.0);
        MaxAdapter first = topon(host);
        // A second instance; the printed count shows whether TopOn initialized again.
        MaxAdapter second = topon(host);
        System.out.println("   TopOn initialized " + ATSDK.initCount + " time(s), app " + ATSDK.appId);

        System.out.println(">> MAX: interstitial, load and show");
        MaxInterstitialAdapterListener interstitialListener = host.listener(MaxInterstitialAdapterListener.class, null);
        // The show runs only when host.load returns true.
        if (host.load("interstitial", () -> ((MaxInterstitialAdapter) first).loadInterstitialAd(toponParams("YOUR_TOPON_INTERSTITIAL_ID-2.5"), host.game, interstitialListener))) {
            ((MaxInterstitialAdapter) first).showInterstitialAd(toponParams("YOUR_TOPON_INTERSTITIAL_ID-2.5"), host.game, interstitialListener);
        }

        System.out.println(">> MAX: rewarded, load, ask again (TopOn's cached ad), show");
        MaxRewardedAdapterListener rewarded = host.listener(MaxRewardedAdapterListener.class, null);
        // The first instance loads the rewarded ad; the second asks again and, when that returns
        // true, shows it.
        host.load("rewarded", () -> ((MaxRewardedAdapter) first).loadRewardedAd(toponParams("YOUR_TOPON_REWARD_VIDEO_ID-1.8"), host.game, rewarded));
        if (host.load("rewarded", () -> ((MaxRewardedAdapter) second).loadRewardedAd(toponParams("YOUR_TOPON_REWARD_VIDEO_ID-1.8"), host.game, rewarded))) {
            ((MaxRewardedAdapter) second).showRewardedAd(toponParams("YOUR_TOPON_REWARD_VIDEO_ID-1.8"), host.game, rewarded);
        }

        System.out.println(">> MAX: an interstitial with an empty placement id");
        // An empty placement id through the second instance.
        host.load("interstitial", () -> ((MaxInterstitialAdapter) second).loadInterstitialAd(toponParams(""), host.game, interstitialListener));
    }

    /** MAX loads CustomAdapterTopon by its name and initializes it. */
    public static MaxAdapter topon(MaxHostExample.Host host) throws Exception {
        // Looks the class up by name and builds it with the constructor that takes the game's
        // AppLovinSdk instance.
        MaxAdapter adapter = (MaxAdapter) Class.forName("com.yg.ad.applovin.CustomAdapterTopon")
                .getConstructor(AppLovinSdk.class).newInstance(AppLovinSdk.getInstance(host.game));
        System.out.println("   MAX loaded " + adapter.getClass().getName() + " by name; initialize");
        // Empty initialization parameters; the completion callback only prints.
        adapter.initialize(new MaxAdapterInitializationParameters(), host.game, (status, message) -> System.out.println("   MAX <- onCompletion(" + status + ", " + message + ")"));
        return adapter;
    }

    /** The custom network's ad unit: TopOn's placement id and its price, as "placement-ecpm". */
    public static MaxAdapterResponseParameters toponParams(String placement) {
        // The string is the ad unit as MAX passes it; the server parameter bundle stays empty.
        return new MaxAdapterResponseParameters(placement, new Bundle());
    }

    /** The Google Mobile Ads SDK's part: the adapter it loaded, and the callbacks it prints. */
    public static class Gma {
        /**
         * Set by start; the load methods call it.
         */
        public Adapter adapter;
        /**
         * Every callback name print saw, in order; steps poll it.
         */
        public final List<String> calls = new ArrayList<>();

        public void start(MaxHostExample.Host host) throws Exception {
            // Every source the shadow media player gets is given a 5000 ms duration and no
            // preparation delay.
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
            adapter = (Adapter) Class.forName("com.google.ads.mediation.AdapterV1").getConstructor().newInstance();
            System.out.println(">> GMA loaded " + adapter.getClass().getName() + " by name (version " + adapter.getVersionInfo()
                    + ", SDK " + adapter.getSDKVersionInfo() + "); initialize");
            // No mediation configurations are passed; success only prints.
            adapter.initialize(host.game, () -> print("onInitializationSucceeded", null), new ArrayList<>());
        }

        /** The mediation group's server parameters: the ad unit's ids ("g_" the adapter's) and its label, whose last part is the eCPM. */
        public static Bundle serverParameters(String ids) {
            Bundle bundle = new Bundle();
            // ids "g_YOUR_ADMOB_ADAPTER_BANNER_ID", for example, gives
            // "a_YOUR_ADMOB_ID-g_YOUR_ADMOB_ADAPTER_BANNER_ID".
            bundle.putString("parameter", "a_YOUR_ADMOB_ID-" + ids);
            bundle.putString("label", "custom-event-1.5");
            return bundle;
        }

        public MediationInterstitialAd loadInterstitial(MaxHostExample.Host host, String ids) throws InterruptedException {
            // Goes through the generic load, then takes one bounded host step before returning the
            // ad or null.
            MediationInterstitialAd ad = load(new MediationInterstitialAdConfiguration(serverParameters(ids)), MediationInterstitialAdCallback.class,
                    (config, callback) -> adapter.loadInterstitialAd(config, callback));
            host.step("", () -> true, 300);
            return ad;
        }

        /** Asks the adapter for an ad; the ad it hands to onSuccess, or null on onFailure. */
        @SuppressWarnings("unchecked")
        public <A, C, K> A load(K config, Class<C> callbackType, java.util.function.BiConsumer<K, MediationAdLoadCallback<A, C>> request) {
            // A one-slot array lets the callback set the result; load returns it right after
            // request.accept, so only an onSuccess that ran before then yields an ad.
            Object[] loaded = new Object[1];
            request.accept(config, new MediationAdLoadCallback<A, C>() {
                @Override
                public C onSuccess(A ad) {
                    // Logs the first interface the ad's class implements directly, such as
                    // MediationInterstitialAd, rather than the class.
                    print("onSuccess", new Object[]{ad.getClass().getInterfaces()[0].getSimpleName()});
                    loaded[0] = ad;
                    // The adapter gets back a proxy of the callback type whose every method logs
                    // its name and arguments and returns null.
                    return callbackType.cast(Proxy.newProxyInstance(callbackType.getClassLoader(), new Class<?>[]{callbackType},
                            (proxy, method, args) -> {
                                print(method.getName(), args);
                                return null;
                            }));
                }

                @Override
                public void onFailure(com.google.android.gms.ads.AdError error) {
                    // A failure leaves the slot null.
                    print("onFailure", new Object[]{error});
                }
            });
            return (A) loaded[0];
        }

        private void print(String call, Object[] args) {
            // Recorded before printing so a step polling calls sees it.
            calls.add(call);
            StringBuilder sb = new StringBuilder("   GMA <- ").append(call).append('(');
            for (int i = 0; args != null && i < args.length; i++) {
                // Views print as their class name and other arguments through String.valueOf, so a
                // null argument prints "null".
                sb.append(i > 0 ? ", " : "").append(args[i] instanceof View ? args[i].getClass().getName() : String.valueOf(args[i]));
            }
            System.out.println(sb.append(')'));
        }
    }
}
