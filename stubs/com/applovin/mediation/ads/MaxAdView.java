package com.applovin.mediation.ads;

import android.content.Context;
import android.graphics.Color;

import com.applovin.mediation.AdBoxView;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxStandIn;

/**
 * Stand-in for the AppLovin MAX banner view: a blue box with the word "Ad" (AdBoxView). Each
 * loadAd answers the listener, and a loaded banner pays its revenue when it is on screen.
 */
public class MaxAdView extends AdBoxView {
    private final String adUnitId;
    private MaxAdListener listener;

    public MaxAdView(String adUnitId, Context context) {
        super(context, Color.rgb(0x15, 0x65, 0xC0));
        this.adUnitId = adUnitId;
        setOnAdClick(() -> {
            if (listener != null) {
                listener.onAdClicked(getShownAd());
            }
        });
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void setRevenueListener(MaxAdRevenueListener listener) {
        super.setRevenueListener(listener);
    }

    /**
     * Loads once per call and never refreshes, unlike MAX banners, which reload on their own by
     * default until auto-refresh is stopped.
     */
    public void loadAd() {
        MaxStandIn.load(adUnitId, MaxAdFormat.BANNER, new MaxStandIn.LoadAnswer() {
            @Override
            public void loaded(MaxAd ad) {
                if (listener != null) {
                    listener.onAdLoaded(ad);
                }
                showLoadedAd(ad);
            }

            @Override
            public void failed(String failedAdUnitId, MaxError error) {
                if (listener != null) {
                    listener.onAdLoadFailed(failedAdUnitId, error);
                }
            }
        });
    }
}
