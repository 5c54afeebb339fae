package com.applovin.mediation;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Part of the AppLovin MAX stand-in: an ad drawn as a solid box with the word "Ad". The loaded ad
 * counts its impression (the revenue listener) once, when the box is on screen; a tap is the ad's
 * click.
 */
public class AdBoxView extends FrameLayout {
    private MaxAd shownAd;
    private MaxAdRevenueListener revenueListener;
    private boolean impressionPending;
    private Runnable onClick;

    protected AdBoxView(Context context, int color) {
        super(context);
        setBackgroundColor(color);
        TextView text = new TextView(context);
        text.setText("Ad");
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(v -> {
            if (shownAd != null && onClick != null) {
                onClick.run();
            }
        });
    }

    protected void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    protected void setOnAdClick(Runnable onClick) {
        this.onClick = onClick;
    }

    protected MaxAd getShownAd() {
        return shownAd;
    }

    protected void showLoadedAd(MaxAd ad) {
        shownAd = ad;
        impressionPending = true;
        countImpression();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        countImpression();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        countImpression();
    }

    private void countImpression() {
        if (impressionPending && isShown()) {
            impressionPending = false;
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(shownAd);
            }
        }
    }
}
