/*
 * Drives one banner slot from load to screen: create builds the MAX view and its listener, load
 * tracks a request and calls loadAd, and the listener's answers reach onLoaded or onLoadFailed.
 * Those two handlers use bidding() and the refreshing flag to decide whether to display the
 * banner, report to the bidding round, or pass the show down the config list. init must run first,
 * since it sets the fields that create reads. The display itself goes through
 * BannerAdEntity.display, which receives the container and this view.
 */
package com.yg.ad.applovin;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.yg.configs.AdEvent;
import com.yg.configs.AdExtras;
import com.yg.configs.AdType;
import com.yg.jni.NativeBridge;

/**
 * A MAX banner of ApplovinAd's banner list (config type "default"), and the banner behaviour every
 * banner kind shares; the native kinds change only how the ad is loaded. In the waterfall a show
 * loads and the loaded banner goes on screen, while a failed load passes the show to the next
 * config entry (ApplovinAd.showBannerAdByConfigs). The bidding kinds (see bidding) load without
 * showing, report each result to ApplovinAd.biddingBannerLoaded, and show the loaded banner when
 * they win. A refresh reloads the banner that is on screen.
 */
public class DefaultBannerAd {
    protected ApplovinAd applovinAd;
    protected Activity activity;
    protected String adUnitId;
    protected int index;
    protected RelativeLayout container;
    /** The view on screen once loaded: the MAX banner, or the native ad's view. */
    protected View adView;
    /** The loaded ad, null until a load answers or after one fails. */
    public MaxAd maxAd;
    /**
     * Set only while a refresh load runs on a banner already on screen, so that its result is
     * displayed again instead of reported to a bidding round.
     */
    private boolean refreshing = false;

    public void init(ApplovinAd applovinAd, Activity activity, String adUnitId, int index, RelativeLayout container) {
        this.applovinAd = applovinAd;
        this.activity = activity;
        this.adUnitId = adUnitId;
        this.index = index;
        this.container = container;
        create();
    }

    protected void create() {
        MaxAdView bannerView = new MaxAdView(adUnitId, activity);
        bannerView.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                onLoaded(ad);
            }

            // The display, hide and display-failed callbacks are left empty, and revenue arrives
            // through the revenue listener below.
            @Override
            public void onAdDisplayed(MaxAd ad) {
            }

            @Override
            public void onAdHidden(MaxAd ad) {
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                onClicked();
            }

            @Override
            public void onAdLoadFailed(String failedAdUnitId, MaxError error) {
                onLoadFailed(error);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            }
        });
        // Reports revenue under "banner" each time MAX calls the revenue listener, refresh loads
        // included.
        bannerView.setRevenueListener(ad -> BaseInterstitialAd.reportRevenue(applovinAd, ad, "banner"));
        adView = bannerView;
    }

    /**
     * Subclasses replace this method; the cast holds only while adView is the MaxAdView made in
     * create.
     */
    protected void loadAd() {
        ((MaxAdView) adView).loadAd();
    }

    /** True for the bidding kinds of BiddingBannerEntity. */
    protected boolean bidding() {
        return false;
    }

    /** Starts a load; a bidding banner only reports the result. */
    public void load() {
        NativeBridge.trackAdEvent(AdType.BANNER, AdEvent.REQUEST, new AdExtras(adUnitId));
        NativeBridge.log("Banner请求-" + index);
        loadAd();
    }

    public void show() {
        // A waterfall banner shows by loading, and onLoaded then puts it on screen; a bidding
        // banner displays only an ad it already holds, and does nothing while maxAd is null.
        if (!bidding()) {
            load();
        } else if (maxAd != null) {
            display();
        }
    }

    public void hide() {
        // Clearing the flag makes a refresh load that is still running answer like a plain load: a
        // non-bidding banner displays and a bidding banner reports to the round.
        refreshing = false;
        // Removes the view only when this container holds it, so hiding a banner that is not on
        // screen does nothing.
        if (adView != null && adView.getParent() == container) {
            container.removeView(adView);
        }
    }

    public void refresh() {
        // Only a banner on screen refreshes, and the flag makes onLoaded display it again even for
        // a bidding banner.
        if (adView != null && adView.getParent() == container) {
            refreshing = true;
            load();
        }
    }

    protected void onLoaded(MaxAd ad) {
        maxAd = ad;
        NativeBridge.trackAdEvent(AdType.BANNER, AdEvent.REQUEST_SUCCESS, new AdExtras(adUnitId));
        NativeBridge.log("Banner请求成功-" + index);
        // Example: a bidding banner loaded for a round reports to ApplovinAd and stays off screen,
        // while the same banner reloaded by refresh goes straight back on screen.
        if (bidding() && !refreshing) {
            applovinAd.biddingBannerLoaded();
        } else {
            refreshing = false;
            display();
        }
    }

    protected void onLoadFailed(MaxError error) {
        maxAd = null;
        NativeBridge.trackAdEvent(AdType.BANNER, AdEvent.REQUEST_FAIL, new AdExtras(adUnitId, error.getCode(), error.getMessage()));
        NativeBridge.log("Banner请求失败-" + index);
        // The flag is read before it is cleared, so a failed refresh of a bidding banner does not
        // answer a round it was not loading for.
        boolean wasRefresh = refreshing;
        refreshing = false;
        // A waterfall banner hands the show to the next config index even when the failure came
        // from a refresh.
        if (!bidding()) {
            applovinAd.showBannerAdByConfigs(index + 1);
        } else if (!wasRefresh) {
            applovinAd.biddingBannerLoaded();
        }
    }

    protected void onClicked() {
        NativeBridge.trackAdEvent(AdType.BANNER, AdEvent.CLICK, new AdExtras(adUnitId));
    }

    /** Puts the loaded banner on screen in place of any other. */
    protected void display() {
        // For the native kinds, adView is whichever view the last load produced.
        BannerAdEntity.display(applovinAd, container, adView, adUnitId);
    }
}
