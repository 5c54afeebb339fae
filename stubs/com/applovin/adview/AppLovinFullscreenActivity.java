/*
 * Stands in for a MAX full-screen ad's screen: only text naming format, network and ad unit, with
 * no creative or countdown. The ad and its listeners reach it through the static shows map under
 * the id in the intent. onCreate removes the entry, so each id starts one screen.
 */
package com.applovin.adview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Part of the AppLovin MAX stand-in: the screen a shown full-screen ad (interstitial, rewarded,
 * app-open) takes. It names the network and the ad unit, and has a close button
 * (android.R.id.closeButton). On screen it calls the listener's onAdDisplayed (a rewarded ad's
 * onRewardedVideoStarted too) and the revenue listener; tapping the ad text is a click. Close or
 * back ends it: a rewarded ad first completes and rewards, then onAdHidden, and the screen ends.
 */
public class AppLovinFullscreenActivity extends Activity {
    public static final String EXTRA_SHOW = "com.applovin.adview.show";

    private static final Map<Integer, Show> shows = new HashMap<>();
    private static int nextShow;

    private static final class Show {
        final MaxAd ad;
        final MaxAdListener listener;
        final MaxAdRevenueListener revenueListener;

        Show(MaxAd ad, MaxAdListener listener, MaxAdRevenueListener revenueListener) {
            this.ad = ad;
            this.listener = listener;
            this.revenueListener = revenueListener;
        }
    }

    private Show show;
    private boolean closed;

    /** Starts the ad's screen from the host. */
    public static void show(Context host, MaxAd ad, MaxAdListener listener, MaxAdRevenueListener revenueListener) {
        int id;
        synchronized (shows) {
            id = ++nextShow;
            shows.put(id, new Show(ad, listener, revenueListener));
        }
        Intent intent = new Intent(host, AppLovinFullscreenActivity.class).putExtra(EXTRA_SHOW, id);
        if (!(host instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        host.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        synchronized (shows) {
            show = shows.remove(getIntent().getIntExtra(EXTRA_SHOW, 0));
        }
        if (show == null) {
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.rgb(0x21, 0x21, 0x21));
        TextView text = new TextView(this);
        text.setText(show.ad.getFormat().getDisplayName() + " ad\n" + show.ad.getNetworkName() + "\n" + show.ad.getAdUnitId());
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        text.setOnClickListener(v -> {
            if (show.listener != null) {
                show.listener.onAdClicked(show.ad);
            }
        });
        root.addView(text);
        Button close = new Button(this);
        close.setId(android.R.id.closeButton);
        close.setText("Close");
        close.setOnClickListener(v -> close());
        root.addView(close);
        setContentView(root);

        if (show.listener != null) {
            show.listener.onAdDisplayed(show.ad);
            if (isRewarded()) {
                ((MaxRewardedAdListener) show.listener).onRewardedVideoStarted(show.ad);
            }
        }
        if (show.revenueListener != null) {
            show.revenueListener.onAdRevenuePaid(show.ad);
        }
    }

    private boolean isRewarded() {
        return show.ad.getFormat() == MaxAdFormat.REWARDED && show.listener instanceof MaxRewardedAdListener;
    }

    @Override
    public void onBackPressed() {
        close();
    }

    private void close() {
        if (closed || show == null) {
            return;
        }
        closed = true;
        if (show.listener != null) {
            // Rewards on any close, however soon, always 1 with an empty label; MAX rewards a
            // finished ad with the ad unit's set amount.
            if (isRewarded()) {
                MaxRewardedAdListener rewardedListener = (MaxRewardedAdListener) show.listener;
                rewardedListener.onRewardedVideoCompleted(show.ad);
                rewardedListener.onUserRewarded(show.ad, new MaxReward() {
                    @Override
                    public int getAmount() {
                        return 1;
                    }

                    @Override
                    public String getLabel() {
                        return "";
                    }
                });
            }
            show.listener.onAdHidden(show.ad);
        }
        finish();
    }
}
