/*
 * Drives the booted game activity through a script of SdkManager calls read from the file named by
 * the calls system property. The script has one call per line, and blank lines and lines starting
 * with # are skipped. Each line is split into a call name and the rest, then dispatched by call.
 * After each call, watch.changes is printed twice: once right away, and once after settle has let
 * 500 ms of clock run. Besides SdkManager calls, script words act for the player, Android and the
 * ad network: taps, dialog buttons, backgrounding, waiting and setting a bid. adParams supplies
 * the printing ad callback that initSdk hands over.
 */
package com.yg.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;


import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.applovin.sdk.AppLovinSdk;
import com.yg.api.AdCallback;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import modules.AdInitParams;
import modules.InitCallback;
import modules.PayInitParams;
import sdk.manager.SdkManager;

/**
 * Plays the game's part: after the splash has handed over to the game activity, it makes the
 * calls of a small file (one per line: the SdkManager call and its arguments) in turn and prints
 * what each did. Run: mvn -B -q test -Dtest=GameExample -Dsurefire.failIfNoSpecifiedTests=false
 * (-Dcalls=another/file; the default is examples/game_calls.txt).
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    /**
     * Used only by tap, to look up view ids in the app's own package.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by play from StartApp.boot; background and foreground drive its lifecycle, so game.get()
     * is read afresh at each use.
     */
    private ActivityController<? extends Activity> game;
    /**
     * Reset on the booted activity before the first call, so the changes printed after each step
     * start from there.
     */
    private final AppProbe.Watch watch = new AppProbe.Watch();

    @Test
    public void play() throws Exception {
        game = StartApp.boot();
        watch.reset(game.get());
        // The default path resolves against the working directory; a missing file makes
        // readAllLines throw and the test fail.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "examples/game_calls.txt")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println(">> " + line);
            // Splits at the first space only: "trackLevel 3 start" gives name trackLevel and rest
            // "3 start"; a line with no space gets an empty rest.
            call(line.split(" ", 2)[0], line.contains(" ") ? line.split(" ", 2)[1] : "");
            System.out.print(watch.changes(game.get()));
            // settle(500) makes five passes of 100 ms on the main looper, each followed by 20 ms
            // of real sleep, so work the call posts late shows up in the second printout.
            settle(500);
            System.out.print(watch.changes(game.get()));
        }
    }

    private void call(String name, String rest) throws Exception {
        // Split on single spaces, so two spaces in a row give an empty argument; config,
        // trackAdEvent, reportRawEvent and showToast take rest whole, so their text may hold
        // spaces.
        String[] a = rest.isEmpty() ? new String[0] : rest.split(" ");
        Activity activity = game.get();
        switch (name) {
            case "initAds":
                // An array so the anonymous callback can set it; either callback ends the wait.
                final boolean[] done = {false};
                SdkManager.initAds(activity, new InitCallback() {
                    @Override
                    public void onSuccess(JSONObject config) {
                        System.out.println("   initAds onSuccess: remote config merged (" + config.length() + " keys)");
                        done[0] = true;
                    }

                    @Override
                    public void onFail(JSONObject config) {
                        System.out.println("   initAds onFail: the local config stays (" + config.length() + " keys)");
                        done[0] = true;
                    }
                });
                // Waits up to 15 s of real time, stepping the looper 100 ms per pass and printing
                // changes; if neither callback comes, the script goes on with no message.
                for (long end = System.currentTimeMillis() + 15000; !done[0] && System.currentTimeMillis() < end; ) {
                    settle(100);
                    System.out.print(watch.changes(game.get()));
                }
                break;
            case "initSdk": SdkManager.initSdk(activity, adParams(), new PayInitParams()); break;
            case "initModules": SdkManager.initModules(activity); break;
            case "config": SdkManager.mergeConfig(new JSONObject(rest)); break;
            case "get": System.out.println("   " + a[0] + " = " + SdkManager.getConfigString(a[0])); break;
            case "onEvent": SdkManager.onEvent(a[0], map(a)); break;
            case "trackAdEvent": SdkManager.trackAdEvent(rest); break;
            case "trackLevel": SdkManager.trackLevel(Integer.parseInt(a[0]), a[1]); break;
            case "trackLevelWithMessage": SdkManager.trackLevelWithMessage(Integer.parseInt(a[0]), a[1], a[2]); break;
            case "recordIntValue": SdkManager.recordIntValue(a[0], Integer.parseInt(a[1])); break;
            case "recordStringValue": SdkManager.recordStringValue(a[0], a[1]); break;
            case "trackEventWithMap": SdkManager.trackEventWithMap(a[0], map(a)); break;
            case "reportRawEvent": SdkManager.reportRawEvent(rest); break;
            case "scheduleInterstitial": SdkManager.scheduleInterstitial(); break;
            case "showRewardVideo": SdkManager.showRewardVideo(); break;
            case "showRewardVideoWithFlag": SdkManager.showRewardVideoWithFlag(Boolean.parseBoolean(a[0])); break;
            case "showRateDialog": SdkManager.showRateDialog(activity); break;
            case "addCustomView": SdkManager.addCustomView(); break;
            case "showSplashImage": SdkManager.showSplashImage(); break;
            case "hideBanner": SdkManager.hideBanner(); break;
            case "showBannerAd": SdkManager.showBannerAd(); break;
            case "showSmallBanner": SdkManager.showSmallBanner(); break;
            case "showBannerAtHeight": SdkManager.showBannerAtHeight(Integer.parseInt(a[0])); break;
            case "showToast": SdkManager.showToast(rest); break;
            case "setOrientation": SdkManager.setOrientation(a[0]); break;
            case "setOrientationByName": SdkManager.setOrientationByName(a[0]); break;
            case "setFullscreen": SdkManager.setFullscreen(activity); break;
            case "openUrl": SdkManager.openUrl(a[0]); break;
            case "openWirelessSettings": SdkManager.openWirelessSettings(); break;
            case "openGameIntent": SdkManager.openGameIntent(); break;
            case "onGameExit": SdkManager.onGameExit(); break;
            case "requestPurchase": SdkManager.requestPurchase(a[0]); break;
            case "queryAllProductDetails": SdkManager.queryAllProductDetails(); break;
            case "onPause": SdkManager.onPause(); break;
            case "onResume": SdkManager.onResume(); break;
            case "onStart": SdkManager.onStart(); break;
            case "onStop": SdkManager.onStop(); break;
            case "onRestart": SdkManager.onRestart(); break;
            case "onDestroy": SdkManager.onDestroy(); break;
            // The new intent targets the game activity's own class.
            case "onNewIntent": SdkManager.onNewIntent(new Intent(activity, activity.getClass())); break;
            // The player's and Android's part: a tap on a view by id (and child index), the app
            // going to the background and back, the clock running.
            // The ad network's part: the price the AppLovin MAX stand-in answers for an ad unit.
            case "bid": AppLovinSdk.setBid(a[0], Double.parseDouble(a[1])); break;
            // Views are looked up in the activity that watch.top returns for the game activity.
            case "tap": tap(watch.top(activity), a); break;
            // Clicks a button of the newest dialog: "positive" picks BUTTON_POSITIVE and any other
            // word BUTTON_NEGATIVE; a dialog that is not an AlertDialog makes the cast throw.
            case "dialog":
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(a[0].equals("positive") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
                break;
            // Pause before stop, and on return restart, start, resume: the order
            // ActivityController needs to walk Android's lifecycle.
            case "background": game.pause().stop(); break;
            case "foreground": game.restart().start().resume(); break;
            case "wait":
                // a[0] counts seconds: "wait 2" makes ten passes of settle(200), 2000 ms of clock
                // and about 400 ms of real sleep, printing changes after each pass.
                for (int ms = 0; ms < Integer.parseInt(a[0]) * 1000; ms += 200) {
                    settle(200);
                    System.out.print(watch.changes(game.get()));
                }
                break;
            // An unknown name ends the whole run, since the exception leaves play.
            default: throw new IllegalArgumentException("unknown call " + name);
        }
    }

    /** key=value pairs after the name; a value in braces is a JSON object. */
    private static Map<String, Object> map(String[] a) throws Exception {
        Map<String, Object> map = new HashMap<>();
        // a[0], the event name, is skipped: "onEvent level_end stars=3 extra={"a":1}" puts stars
        // as the string "3" and extra as a JSONObject. The JSON may hold no spaces, a pair with no
        // = makes the [1] index throw, and a repeated key keeps its last value.
        for (String pair : Arrays.copyOfRange(a, 1, a.length)) {
            String value = pair.split("=", 2)[1];
            map.put(pair.split("=", 2)[0], value.startsWith("{") ? new JSONObject(value) : value);
        }
        return map;
    }

    /** The game's ad callback: it prints the ad results the ad module hands back. */
    static AdInitParams adParams() {
        // Both callbacks only print, so ad results appear in the output of the step that caused
        // them.
        AdInitParams params = new AdInitParams();
        params.callback = new AdCallback() {
            @Override
            public void doFail(String type, String message) {
                System.out.println("   game callback: doFail(" + type + ", " + message + ")");
            }

            @Override
            public void doComplete(String type) {
                System.out.println("   game callback: doComplete(" + type + ")");
            }
        };
        return params;
    }

    private void tap(Activity activity, String[] a) {
        // getIdentifier gives 0 for an unknown name, so the app's package is tried first and then
        // android's, which lets a script tap framework ids.
        int id = activity.getResources().getIdentifier(a[0], "id", app.getPackageName());
        id = id != 0 ? id : activity.getResources().getIdentifier(a[0], "id", "android");
        List<View> found = new java.util.ArrayList<>();
        AppProbe.collect(activity.getWindow().getDecorView(), id, found);
        // The last view collect added is tapped; with no match the list is empty and get(-1)
        // throws.
        View view = found.get(found.size() - 1);
        (a.length > 1 ? ((ViewGroup) view).getChildAt(Integer.parseInt(a[1])) : view).performClick();
    }

    /** Lets the app's clock run, with real time for its network threads. */
    public static void settle(int ms) throws InterruptedException {
        // Rounds up to whole 100 ms passes: settle(150) runs two passes, 200 ms of looper clock.
        // The 20 ms real sleep per pass gives background threads time to post their results to the
        // main looper.
        for (int t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
