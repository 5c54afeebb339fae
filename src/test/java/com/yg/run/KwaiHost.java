/*
 * Acts as the app hosting Kwai ads. The constructor points the SDK's host config at a local port
 * and starts the SDK. loadInterstitial and loadReward each block until their load listener
 * answers, returning the ad or null. show drives the ad page that a loaded ad's show call starts
 * from the game. Time moves two ways: idle advances the main looper's clock, and pause sleeps in
 * real time for the SDK's HTTP threads. Every listener call and Analytics event goes through log
 * into calls.
 */
package com.yg.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.kuaishou.commercial.utility.ioc.ServiceManager;
import com.kwai.network.core.AdLoaderFactory;
import com.kwai.network.core.Analytics;
import com.kwai.network.core.BrowserDirector;
import com.kwai.network.core.InterstitialApi;
import com.kwai.network.core.SdkInitializer;
import com.kwai.network.core.api.RewardAdApi;
import com.kwai.network.feature.reward.model.UserAdDataCenter;
import com.kwai.network.sdk.api.SdkConfig;

import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import adevent.AdPlayEvent;
import errors.AdErrorCode;
import factory.KwaiAdLoaderFactory;
import interstitial.AdLoaderListener;
import interstitial.KwaiAdRequest;
import interstitial.KwaiRequestConfig;
import listener.RewardAdListener2;
import reward.AdConfig;
import reward.AdRequest2;

/**
 * An ad host's part for the Kwai SDK: it stores the SDK's host config naming the ad server at
 * localhost:port, starts the SDK with its app id, looks up the two loader factories, loads an
 * interstitial or a rewarded ad with a request (and a bid floor), shows it from the game's
 * activity, lets its video play, taps its buttons and closes it. Every listener call and SDK
 * event is printed and kept in calls.
 */
public final class KwaiHost {
    /**
     * Synchronized because listener calls and SDK events may arrive on the SDK's own threads while
     * the test thread reads.
     */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    private final Activity game;

    public KwaiHost(Activity game, int port) {
        this.game = game;
        game.getApplicationContext().getSharedPreferences("alliance_sp_config", 0).edit()
                .putString("key_alliance_sp_cdn_domains_config", "{\"configs\":[{\"countries\":[\"GLOBAL\"],\"hosts\":[\"localhost:"
                        + port + "\"],\"cdnUrls\":[\"http://localhost:" + port + "/cdn/hosts\"]}]}").commit();
        SdkConfig config = new SdkConfig();
        config.appId = "kwai-host-app";
        config.token = "kwai-host-token";
        SdkInitializer.init(game.getApplicationContext(), config);
        // The listener stays on the static list for the rest of the process.
        Analytics.listeners.add((kind, event, params) -> log("SDK event " + kind + "/" + event + " " + params));
    }

    public InterstitialApi.InterstitialAd loadInterstitial(String posId, String bidFloor) {
        // The reference and the latch carry the ad from a listener thread back to the test thread:
        // success sets the ad, failure leaves null, and both count down.
        AtomicReference<InterstitialApi.InterstitialAd> loaded = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        AdLoaderListener listener = new AdLoaderListener() {
            @Override public void onAdLoadStart(String trackId) { log("interstitial load start " + trackId); }
            @Override public void onAdLoadSuccess(String trackId, InterstitialApi.InterstitialAd ad) {
                log("interstitial load success, price " + ad.getPrice() + ", ready " + ad.isReady());
                loaded.set(ad);
                done.countDown();
            }
            @Override public void onAdLoadFailed(String trackId, AdErrorCode error) {
                log("interstitial load failed: " + error + " " + error.getCode() + " " + error.getMessage());
                done.countDown();
            }
        };
        KwaiAdRequest request = new KwaiAdRequest(posId);
        // The floor goes into the request's params as the given string.
        request.params.put("bidfloor", bidFloor);
        // The interstitial loader gets a separate PlayLog as its play-event sink, apart from the
        // load listener.
        ServiceManager.get(KwaiAdLoaderFactory.class)
                .createKwaiAdLoaderInstance(new KwaiRequestConfig(listener, new PlayLog("interstitial"))).loadAd(request);
        // await gives up after 15 s, so a load that never answers returns null like a failed one.
        await(done);
        return loaded.get();
    }

    public RewardAdApi loadReward(String posId, String bidFloor) {
        AtomicReference<RewardAdApi> loaded = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        // One PlayLog subclass serves as both load listener and play-event listener for the
        // rewarded ad.
        RewardAdListener2 listener = new PlayLog("reward") {
            @Override public void onAdLoadStart(String trackId) { log("reward load start " + trackId); }
            @Override public void onAdLoadSuccess(String trackId, RewardAdApi ad) {
                log("reward load success, price " + ad.getPrice() + ", ready " + ad.isReady());
                loaded.set(ad);
                done.countDown();
            }
            @Override public void onAdLoadFailed(String trackId, AdErrorCode error) {
                log("reward load failed: " + error + " " + error.getCode() + " " + error.getMessage());
                done.countDown();
            }
        };
        AdRequest2 request = new AdRequest2(posId);
        request.params.put("bidfloor", bidFloor);
        ServiceManager.get(AdLoaderFactory.class).createKwaiAdLoaderInstance(new AdConfig(listener)).loadAd(request);
        await(done);
        return loaded.get();
    }

    /**
     * Shows the ad's page (the show call starts it), lets its video play to the end, taps
     * download, then close; returns the page's text as it was shown.
     */
    public String show(Runnable showCall) {
        // The show call must start the page through the game activity; getNextStartedActivity then
        // takes that intent.
        showCall.run();
        Intent intent = shadowOf(game).getNextStartedActivity();
        ActivityController<? extends Activity> page = StartApp.start(intent);
        // Advances the clock 500 ms past BrowserDirector.PLAY_MS so the video's length has passed
        // before the screen text is read.
        idle(BrowserDirector.PLAY_MS + 500);
        String screen = AppProbe.screen(page.get());
        log("page shown:\n" + screen);
        // download is tapped before close; the next activity the page started is taken as the
        // landing page, or null if none opened.
        tap(page.get(), "download");
        log("click telemetry: " + UserAdDataCenter.INSTANCE.getNamedClickInfos());
        Intent landing = shadowOf(page.get()).getNextStartedActivity();
        log("landing page opened: " + (landing == null ? null : landing.getData()));
        tap(page.get(), "close");
        // Real time for the SDK's HTTP threads after close; the page is driven to destroy only if
        // it is finishing itself.
        pause(300);
        if (page.get().isFinishing()) {
            page.pause().stop().destroy();
        }
        return screen;
    }

    /** A touch down and up on the middle of the view with this tag, as the player's finger. */
    private static void tap(Activity activity, String tag) {
        // A missing tag leaves view null, and the next call throws.
        View view = activity.getWindow().getDecorView().findViewWithTag(tag);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Centre in window coordinates: a view at (100, 200) that is 300 by 80 gets x 250, y 240.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View root = view.getRootView();
        // Down and up share the down time t, with the up at t + 80 ms, and both go to the root
        // view so normal touch dispatch reaches the tagged view.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y, 0));
        // 500 ms of looper clock lets click handlers and posted work run.
        idle(500);
    }

    private static void idle(long ms) {
        // Runs the tasks due within ms of simulated time; no real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits in real time, for answers that come on the SDK's HTTP threads. */
    static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag and returns early instead of throwing.
            Thread.currentThread().interrupt();
        }
    }

    private static void await(CountDownLatch done) {
        try {
            // The boolean result is ignored: on timeout the caller goes on with whatever the
            // reference holds.
            done.await(15, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    void log(String line) {
        calls.add(line);
        System.out.println("   " + line);
    }

    /** Prints what happens while an ad plays; the reward listener adds its load results. */
    private class PlayLog implements RewardAdListener2, AdPlayEvent {
        /**
         * Prefix of each logged line, as in "reward shown".
         */
        private final String kind;

        PlayLog(String kind) {
            this.kind = kind;
        }

        @Override public void onAdShow() { log(kind + " shown"); }
        @Override public void onAdShowFailed(AdErrorCode error) { log(kind + " show failed: " + error); }
        @Override public void onAdClick() { log(kind + " clicked"); }
        @Override public void onAdPlayComplete() { log(kind + " play complete"); }
        @Override public void onAdClose() { log(kind + " closed"); }
        @Override public void onRewardEarned() { log(kind + " reward earned"); }
        @Override public void onAdLoadStart(String trackId) { }
        @Override public void onAdLoadSuccess(String trackId, RewardAdApi ad) { }
        @Override public void onAdLoadFailed(String trackId, AdErrorCode error) { }
    }
}
