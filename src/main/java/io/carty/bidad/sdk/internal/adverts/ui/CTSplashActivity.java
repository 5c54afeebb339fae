/*
 * Hosts a splash ad that was handed over through a static map keyed by request id. The activity
 * takes the ad out of the map, asks it for its view, and gives the ad a reference back to itself.
 * The activity also destroys the ad when it is destroyed. An unknown id, or an ad that returns no
 * view, finishes the activity at once.
 */
package io.carty.bidad.sdk.internal.adverts.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import io.carty.bidad.sdk.SplashAdImpl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Shows a splash ad: SplashAdImpl.showAd registers the ad in pendingRequests under its request id
 * and starts this activity, which shows the ad's countdown view until it closes.
 */
public class CTSplashActivity extends Activity {
    /**
     * Concurrent because the ad is registered from the caller's thread and removed on the main
     * thread.
     */
    public static final Map<String, SplashAdImpl> pendingRequests = new ConcurrentHashMap<>();

    public SplashAdImpl splashAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String requestId = getIntent().getStringExtra("requestId");
        // Removing rather than reading means each registration starts exactly one activity; a
        // relaunch with the same id finds nothing and finishes.
        splashAd = requestId == null ? null : pendingRequests.remove(requestId);
        View splashView = splashAd == null ? null : splashAd.createSplashView(this);
        if (splashView == null) {
            finish();
            return;
        }
        // Lets the ad finish this activity itself when its countdown or buttons close it.
        splashAd.splashActivity = this;
        setContentView(splashView);
    }

    @Override
    public void onBackPressed() {
        // A splash closes through its skip or close button or its countdown.
    }

    @Override
    protected void onDestroy() {
        // The ad is destroyed before the superclass, while the activity is still valid.
        if (splashAd != null) {
            splashAd.destroy();
        }
        super.onDestroy();
    }
}
