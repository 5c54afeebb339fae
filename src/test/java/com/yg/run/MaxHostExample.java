/*
 * Acts as the MAX SDK toward the adapter named by ADAPTER. boot starts the program, switches
 * max_adapter_load on and builds a Host, which loads the adapter by reflection and initializes it.
 * play requests each format through Host.load, waits with Host.step until a condition holds, then
 * shows or places the ad. Host records every adapter listener call by name in calls, which load,
 * the step conditions and play read. startCarty and startBackend open local servers on the ports
 * named in the app's metadata.
 */
package com.yg.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.adapter.MaxAdViewAdapter;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.MaxInterstitialAdapter;
import com.applovin.mediation.adapter.MaxNativeAdAdapter;
import com.applovin.mediation.adapter.MaxRewardedAdapter;
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxNativeAdAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.sdk.AppLovinSdk;
import com.yg.ad.core.AdManager;
import com.yg.ad.core.ProviderAdType;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Proxy;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import carty.CartyServer;
import io.carty.bidad.sdk.internal.adverts.ui.CTFullScreenAdActivity;
import sdk.manager.SdkManager;

/**
 * Plays the AppLovin MAX SDK's part for the custom-network adapter CustomAdapterV6, after the
 * program's start: it loads the adapter by class name, initializes it, loads and shows an
 * interstitial, a rewarded ad and a banner, and asks for a native ad, whose placement Carty's
 * config lacks. It prints each listener call the adapter makes, the screen, the app's events and
 * the revenue events the statistics modules get. With the Carty replacement (carty.CartyServer)
 * stopped, the loads fail. Run: mvn -B -q test -Dtest=MaxHostExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class MaxHostExample {
    /**
     * Loaded with Class.forName; it needs a public constructor taking an AppLovinSdk.
     */
    static final String ADAPTER = "com.applovin.mediation.CustomAdapterV6";

    @Test
    public void play() throws Exception {
        Host host = boot();

        System.out.println(">> first interstitial request: the ad engine starts on it");
        // The result is ignored: this first request only sets the ad engine going.
        host.loadInterstitial();
        // Up to 15000 ms, 150 passes, until Carty has each of the three formats ready or has
        // queued a LoadedFail event for it.
        host.step("the engine's providers load", () -> host.loaded(ProviderAdType.INTERSTITIAL) && host.loaded(ProviderAdType.REWARDED)
                && host.loaded(ProviderAdType.BANNER), 15000);

        System.out.println(">> interstitial: load and show");
        // A second request, which can now find a loaded ad; show and close happen only when the
        // adapter answered loaded.
        if (host.loadInterstitial()) {
            ((MaxInterstitialAdapter) host.adapter).showInterstitialAd(host.params(), host.game, host.interstitial);
            // watch.shown is set once an activity comes up over the game; the close button is
            // waited for separately, up to 8 s.
            host.step("the ad shows", () -> host.watch.shown != null, 3000);
            host.step("its close button appears", () -> host.closable(), 8000);
            host.close();
        }

        System.out.println(">> rewarded: load and show");
        host.step("", () -> host.loaded(ProviderAdType.REWARDED), 5000);
        if (host.load("rewarded", () -> ((MaxRewardedAdapter) host.adapter).loadRewardedAd(host.params(), host.game, host.rewarded))) {
            ((MaxRewardedAdapter) host.adapter).showRewardedAd(host.params(), host.game, host.rewarded);
            // The close button shows only after the media plays out, and start sets every source
            // to 5000 ms, so the wait runs up to 10 s.
            host.step("the ad's media plays to its end", () -> host.closable(), 10000);
            host.close();
        }

        System.out.println(">> banner: load, then put its view on the game's screen");
        View[] banner = new View[1];
        // The consumer keeps the first argument of any listener call that passes a View, and
        // otherwise leaves the array as it was.
        host.load("banner", () -> ((MaxAdViewAdapter) host.adapter).loadAdViewAd(host.params(), MaxAdFormat.BANNER, host.game,
                host.listener(MaxAdViewAdapterListener.class, args -> banner[0] = args != null && args[0] instanceof View ? (View) args[0] : banner[0])));
        if (banner[0] != null) {
            // Placed full width and 150 px high over the game's content.
            host.game.addContentView(banner[0], new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 150));
            // finishPageLoad is retried each pass until a WebView holds data and has been given
            // onPageFinished.
            host.step("the banner renders its page", () -> host.finishPageLoad(banner[0]), 5000);
            // Up to 1 s for the adapter to report the banner displayed.
            host.step("", () -> host.calls.contains("onAdViewAdDisplayed"), 1000);
        }

        System.out.println(">> native: Carty's config has no native placement");
        ((MaxNativeAdAdapter) host.adapter).loadNativeAd(host.params(), host.game, host.listener(MaxNativeAdAdapterListener.class, null));
        // step stops on a true condition after its first pass, so this lets just 100 ms of clock
        // run.
        host.step("", () -> true, 500);
    }

    /**
     * Starts the program and, after it, the MAX host with the adapter. The masked default of
     * max_adapter_load is 1, which getConfigBoolean reads as false (no loads): the config that the
     * game and the remote config hand over switches the adapter on.
     */
    public static Host boot() throws Exception {
        ActivityController<? extends Activity> game = StartApp.boot();
        // Merged before the Host exists, so the adapter already sees loads switched on when it
        // initializes.
        SdkManager.mergeConfig(new JSONObject("{\"max_adapter_load\":true}"));
        Host host = new Host(game.get());
        host.start();
        return host;
    }

    /** The Carty replacement, for tests, on the port of the app's CartySdkBaseUrl setting. */
    public static CartyServer startCarty() throws Exception {
        int port = Uri.parse(SdkManager.getMetaData(RuntimeEnvironment.getApplication(), "CartySdkBaseUrl")).getPort();
        // A port still bound by an earlier run is retried: 21 attempts 500 ms apart, about 10 s,
        // before the BindException is rethrown.
        for (int attempt = 0; ; attempt++) {
            try {
                return new CartyServer(port, CartyServer.keyFromManifest("src/main/AndroidManifest.xml"), 2.0);
            } catch (BindException e) {
                if (attempt == 20) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    /** The backend replacement, for tests, on the port of the app's yw_impression_url setting. */
    public static BackendServer startBackend() throws Exception {
        int port = Uri.parse(SdkManager.getMetaData(RuntimeEnvironment.getApplication(), "yw_impression_url")).getPort();
        for (int attempt = 0; ; attempt++) {
            try {
                // The server is given the text of stubs/backend/remote_config.json, read as UTF-8
                // relative to the working directory.
                return new BackendServer(port, new String(Files.readAllBytes(Paths.get("stubs/backend/remote_config.json")), StandardCharsets.UTF_8));
            } catch (BindException e) {
                if (attempt == 20) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    /** The MAX host: the adapter it loaded, its listeners and what it prints. */
    public static class Host {
        public final Activity game;
        public final AppProbe.Watch watch = new AppProbe.Watch();
        /**
         * Only listener method names, in order; load and the step conditions search it.
         */
        public final List<String> calls = new ArrayList<>();
        /** Each listener call as printed, with its arguments. */
        public final List<String> lines = new ArrayList<>();
        /**
         * Filled by the recording module that start adds, one "event params" string per event.
         */
        public final List<String> revenueEvents = new ArrayList<>();
        /**
         * Set by start; each caller casts it to the format adapter interface it needs.
         */
        public MaxAdapter adapter;
        public MaxInterstitialAdapterListener interstitial;
        public MaxRewardedAdapterListener rewarded;

        public Host(Activity game) {
            this.game = game;
        }

        /**
         * Lets the device play the ads' media (Robolectric decodes none), listens to the statistics
         * modules' events beside them, loads the adapter by its name and initializes it.
         */
        @SuppressWarnings("unchecked")
        public void start() throws Exception {
            // Every media source reports a 5000 ms duration and no preparation delay.
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
            ((Map<String, Object>) AppProbe.staticField(SdkManager.class, "statisticsModules")).put("probe", new RecordingModule() {
                @Override
                public void trackEvent(String event, Map params) {
                    revenueEvents.add(event + " " + params);
                    System.out.println("   onEvent: " + event + " " + params);
                }
            });
            watch.reset(game);
            adapter = (MaxAdapter) Class.forName(ADAPTER).getConstructor(AppLovinSdk.class).newInstance(AppLovinSdk.getInstance(game));
            System.out.println(">> " + ADAPTER + " loaded by name; initialize");
            // The init completion goes through print, so it is recorded in calls as onCompletion.
            adapter.initialize(new MaxAdapterInitializationParameters(), game,
                    (status, message) -> print("onCompletion", new Object[]{status, message}));
            // Built once and reused for every interstitial and rewarded request.
            interstitial = listener(MaxInterstitialAdapterListener.class, null);
            rewarded = listener(MaxRewardedAdapterListener.class, null);
        }

        /** The custom parameters of the custom network's ad unit: its ids and its price. */
        public MaxAdapterResponseParameters params() {
            // A new Bundle on each call, with the custom network's values under keys i and v.
            Bundle custom = new Bundle();
            custom.putString("i", "CT_YOUR_CARTY_AD_ID");
            custom.putDouble("v", 1.5);
            return new MaxAdapterResponseParameters("carty-unit", custom);
        }

        public boolean loadInterstitial() throws InterruptedException {
            return load("interstitial", () -> ((MaxInterstitialAdapter) adapter).loadInterstitialAd(params(), game, interstitial));
        }

        /** Makes a load request; true when the adapter answered loaded. */
        public boolean load(String what, Runnable request) throws InterruptedException {
            // Only calls added after this index count, so answers to earlier requests are not
            // taken for this load.
            int before = calls.size();
            request.run();
            // With an always-true condition, step makes one pass: 100 ms of clock and 30 ms of
            // sleep. A load answer that comes later makes this return false.
            step("", () -> true, 300);
            for (String call : calls.subList(before, calls.size())) {
                // Matches names such as onInterstitialAdLoaded.
                if (call.endsWith("Loaded")) {
                    return true;
                }
            }
            return false;
        }

        /** A listener of the type that prints and records each call; then hands its arguments on. */
        public <T> T listener(Class<T> type, java.util.function.Consumer<Object[]> then) {
            // A dynamic proxy: every interface method is printed and recorded, then its arguments
            // go to then, and it returns null.
            return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
                if (method.getDeclaringClass() == Object.class) {
                    // Object methods are answered here without printing: equals by identity,
                    // hashCode by identity hash, toString with the interface's simple name.
                    return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getSimpleName();
                }
                print(method.getName(), args);
                if (then != null) {
                    then.accept(args);
                }
                return null;
            }));
        }

        private void print(String call, Object[] args) {
            calls.add(call);
            StringBuilder sb = new StringBuilder("   MAX <- ").append(call).append('(');
            // args is null for a method without parameters, which prints as ().
            for (int i = 0; args != null && i < args.length; i++) {
                Object a = args[i];
                // A reward prints as its amount and quoted label, for example reward 10 "coins"; a
                // View prints as its class name; anything else goes through String.valueOf.
                sb.append(i > 0 ? ", " : "").append(a instanceof MaxReward ? "reward " + ((MaxReward) a).getAmount() + " \"" + ((MaxReward) a).getLabel() + "\""
                        : a instanceof View ? a.getClass().getName() : String.valueOf(a));
            }
            lines.add(sb.append(')').toString().trim());
            System.out.println(sb);
        }

        /** Whether Carty's load of the format ended: the engine holds its ad, or it failed. */
        public boolean loaded(ProviderAdType type) {
            // True when Carty's ad for the format is ready in AdManager, or a queued event holds
            // Carty-<desc>-LoadedFail; joining with newlines keeps a match from spanning two
            // events.
            return AdManager.getInstance().isAdReady("Carty", type)
                    || String.join("\n", AppProbe.queuedEvents()).contains("Carty-" + type.getDesc() + "-LoadedFail");
        }

        /**
         * Robolectric's WebView renders nothing: once the banner's page is handed to it, its load
         * finishes as Android's WebView would finish it. False while there is no page yet.
         */
        public boolean finishPageLoad(View banner) {
            List<View> views = new ArrayList<>();
            // Gathers the banner's views with AppProbe.collect for View.NO_ID.
            AppProbe.collect(banner, View.NO_ID, views);
            for (View view : views) {
                // Only a WebView that was handed data through loadDataWithBaseURL counts as having
                // a page.
                if (view instanceof WebView && shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null) {
                    System.out.println("   page loaded in " + view.getClass().getSimpleName());
                    // Calls the page's WebViewClient directly with a fixed URL, so the banner's
                    // finished-load handling runs.
                    shadowOf((WebView) view).getWebViewClient().onPageFinished((WebView) view, "https://localhost/");
                    return true;
                }
            }
            return false;
        }

        /** Whether the full-screen ad on top shows its close button. */
        public boolean closable() {
            // False while no activity is shown or the one on top is of another type.
            return watch.shown != null && watch.shown.get() instanceof CTFullScreenAdActivity
                    && ((CTFullScreenAdActivity) watch.shown.get()).closeView.getVisibility() == View.VISIBLE;
        }

        /** The player taps the full-screen ad's close button. */
        public void close() throws InterruptedException {
            // Taps only when closable; either way, step then waits up to 2 s for the shown
            // activity to go away.
            if (closable()) {
                System.out.println("   tap close");
                ((CTFullScreenAdActivity) watch.shown.get()).closeView.performClick();
            }
            step("", () -> watch.shown == null, 2000);
        }

        /**
         * Lets the app's clock run (with real time for its network threads) until done holds or
         * maxMs passed, printing what changed.
         */
        public void step(String what, BooleanSupplier done, int maxMs) throws InterruptedException {
            if (!what.isEmpty()) {
                System.out.println("   .. " + what);
            }
            // The clock advances in 100 ms passes, each with 30 ms of real sleep, and done is
            // tested after each pass: step("", c, 5000) runs at least one and at most 50 passes.
            for (int t = 0; t < maxMs; t += 100) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(30);
                System.out.print(watch.changes(game));
                if (done.getAsBoolean()) {
                    break;
                }
            }
            // One last print catches what changed after the final pass or the break.
            System.out.print(watch.changes(game));
        }
    }
}
