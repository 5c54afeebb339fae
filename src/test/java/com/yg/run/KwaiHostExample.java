/*
 * Runs one Kwai host session against the booted game. Two ads are loaded, told they won at their
 * own price, and shown. A third is told it lost, and a fourth asks above the server's price. Each
 * load may return null, so every use is guarded and a failed load just skips its show.
 */
package com.yg.run;

import android.app.Activity;

import com.kwai.network.core.InterstitialApi;
import com.kwai.network.core.api.RewardAdApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays an ad host's part for the Kwai SDK after the program's start: it starts the SDK against
 * the ad server replacement (stubs/kwaiserver, on -Dkwai.port, 18092), loads an interstitial
 * through KwaiAdLoaderFactory2 and a rewarded ad through KwaiAdLoaderFactory, tells each it won
 * its auction and shows it (video to the end, download, close), loads one that loses its
 * auction, and one with a bid floor above the server's price. Run with the server stopped, the
 * loads fail and the game runs on. Every listener call and SDK event is printed.
 * Run: mvn -B -q test -Dtest=KwaiHostExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class KwaiHostExample {
    @Test
    public void play() {
        Activity game = StartApp.boot().get();
        // Integer.getInteger reads -Dkwai.port and falls back to 18092.
        KwaiHost host = new KwaiHost(game, Integer.getInteger("kwai.port", 18092));

        System.out.println(">> interstitial: load, win the auction, show");
        InterstitialApi.InterstitialAd interstitial = host.loadInterstitial("kwai-interstitial-1", "1.00");
        if (interstitial != null) {
            // The win is reported with the ad's own loaded price before show.
            interstitial.getBidController().sendBidWin(interstitial.getPrice());
            host.show(() -> interstitial.show(game));
        }

        System.out.println(">> rewarded: load, win the auction, show");
        RewardAdApi reward = host.loadReward("kwai-reward-1", "1.00");
        if (reward != null) {
            reward.getBidController().sendBidWin(reward.getPrice());
            host.show(() -> reward.show(game));
        }

        System.out.println(">> interstitial that loses its auction");
        // No bid floor: null goes into the request params.
        InterstitialApi.InterstitialAd lost = host.loadInterstitial("kwai-interstitial-2", null);
        if (lost != null) {
            lost.getBidController().sendBidLose("102", "3.10");
        }

        System.out.println(">> rewarded with a bid floor above the server's price");
        host.loadReward("kwai-reward-2", "99.00");

        KwaiHost.pause(500);
        // Shows whether the ads left the game activity running or finishing.
        System.out.println(">> the game runs on: " + game.getClass().getName() + (game.isFinishing() ? " (finishing)" : " (running)"));
    }
}
