package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.graphics.Color;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxStandIn;

/**
 * Stand-in for the AppLovin MAX native ad loader. loadAd() renders the ad into a view the SDK
 * makes from its template; loadAd(view) renders it into the app's own view. Either way the listener
 * gets the view and the ad, and the ad pays its revenue when its view is on screen.
 */
public class MaxNativeAdLoader {
    private final String adUnitId;
    private final Context context;
    private MaxNativeAdListener listener;
    private MaxAdRevenueListener revenueListener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        loadAd(null);
    }

    public void loadAd(MaxNativeAdView view) {
        MaxStandIn.load(adUnitId, MaxAdFormat.NATIVE, new MaxStandIn.LoadAnswer() {
            @Override
            public void loaded(MaxAd ad) {
                MaxNativeAdView adView = view != null ? view : new MaxNativeAdView(context, Color.rgb(0x6A, 0x1B, 0x9A));
                if (listener != null) {
                    listener.onNativeAdLoaded(adView, ad);
                }
                adView.render(ad, revenueListener, listener);
            }

            @Override
            public void failed(String failedAdUnitId, MaxError error) {
                if (listener != null) {
                    listener.onNativeAdLoadFailed(failedAdUnitId, error);
                }
            }
        });
    }
}
