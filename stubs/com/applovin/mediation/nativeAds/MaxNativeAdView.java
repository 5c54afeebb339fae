package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.graphics.Color;

import com.applovin.mediation.AdBoxView;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;

/**
 * Stand-in for the AppLovin MAX native ad view: a box with the word "Ad" (AdBoxView), green when
 * the app makes it for its own native ad, purple when the SDK makes it from its template. It shows
 * the ad that MaxNativeAdLoader renders into it and pays that ad's revenue when on screen.
 */
public class MaxNativeAdView extends AdBoxView {
    public MaxNativeAdView(Context context) {
        this(context, Color.rgb(0x2E, 0x7D, 0x32));
    }

    MaxNativeAdView(Context context, int color) {
        super(context, color);
    }

    void render(MaxAd ad, MaxAdRevenueListener revenueListener, MaxNativeAdListener listener) {
        setRevenueListener(revenueListener);
        setOnAdClick(() -> {
            if (listener != null) {
                listener.onNativeAdClicked(ad);
            }
        });
        showLoadedAd(ad);
    }
}
