/*
 * Keeps one interstitial slot's load and show state and routes its subclass's MAX callbacks into
 * shared tracking, logging and ApplovinAd calls. init stores the collaborators and then calls
 * create, so init must run before any other method. The fields maxAd, isLoading and isShowing gate
 * preload, request and show, so a slot never starts a second load while one is running and never
 * shows twice at once. Each load or show result goes to the auction, or to the next config index
 * for waterfall entries. A close or a failed display clears maxAd and, when isPreload is set,
 * loads again.
 */
package com.yg.ad.applovin;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.yg.configs.AdConfigs;
import com.yg.configs.AdEvent;
import com.yg.configs.AdExtras;
import com.yg.configs.AdType;
import com.yg.jni.NativeBridge;

import sdk.manager.SdkManager;

/**
 * One configured interstitial of ApplovinAd's auction. It loads through MAX and hands each loaded
 * ad to ApplovinAd.interstitialLoadSuccess, which files it under a request and picks the winner by
 * revenue times ecpmDiscount; the winner is shown through show. A shown ad counts its show and its
 * revenue in ApplovinAd, and after it is closed a preloading interstitial loads again. The older
 * waterfall entries (DefaultInterstitialAd and the other two, see waterfall) walk the config list
 * instead: each load result preloads the next entry, and one that is not ready hands the show on.
 */
public abstract class BaseInterstitialAd {
    /**
     * Default 1.0 bids the raw revenue; 0.5 would turn a revenue of 0.02 into a bid of 0.01.
     */
    public double ecpmDiscount = 1.0;
    /**
     * When false, a close or a failed display leaves the slot empty instead of loading again;
     * preload itself ignores this flag.
     */
    public boolean isPreload = true;
    /** The loaded ad, null until a load answers and again once the ad is closed. */
    public MaxAd maxAd;

    protected ApplovinAd applovinAd;
    protected Activity activity;
    protected String adUnitId;
    protected int index;
    protected RelativeLayout container;
    /**
     * Set from preload until the load answers, so a second preload or request during a load starts
     * no duplicate request.
     */
    private boolean isLoading = false;
    /**
     * True from show until the ad closes or fails to display; while it is set, request is ignored
     * and show fails without clearing maxAd.
     */
    private boolean isShowing = false;
    /**
     * The dark layer built by showInOverlay; its close button removes it and sets it back to null.
     */
    private RelativeLayout overlay;

    /**
     * create runs last so that subclasses can read adUnitId, activity and applovinAd while they
     * build their MAX objects.
     */
    public void init(ApplovinAd applovinAd, Activity activity, String adUnitId, int index, RelativeLayout container) {
        this.applovinAd = applovinAd;
        this.activity = activity;
        this.adUnitId = adUnitId;
        this.index = index;
        this.container = container;
        create();
    }

    /** Makes the MAX ad object and its listeners. */
    protected abstract void create();

    protected abstract void loadAd();

    protected abstract boolean isReady();

    protected abstract void showAd();

    /** The config type: "default", "native" or "native_template". */
    protected abstract String type();

    /** True for the older waterfall entries of InterstitialConfigEntity. */
    protected boolean waterfall() {
        return false;
    }

    /**
     * A call while an ad is held or a load is running does nothing at all, not even the request
     * tracking.
     */
    public void preload() {
        if (maxAd == null && !isLoading) {
            isLoading = true;
            NativeBridge.trackAdEvent(AdType.INTERSTITIAL, AdEvent.REQUEST, new AdExtras(adUnitId));
            NativeBridge.log(AdConfigs.interstitialEventName);
            loadAd();
        }
    }

    /** Joins the current auction: an ad that is already loaded answers at once. */
    public void request() {
        // A showing ad still holds maxAd until it closes, so without this check it would answer
        // the auction again.
        if (isShowing) {
            return;
        }
        // A loaded ad answers the auction at once; otherwise preload starts a load whose onLoaded
        // answers later, or does nothing if a load is already running.
        if (maxAd != null) {
            applovinAd.interstitialLoadSuccess(this);
        } else {
            preload();
        }
    }

    public void show() {
        // All three must hold: an ad is loaded, it is not already showing, and the subclass
        // reports it ready.
        if (maxAd != null && !isShowing && isReady()) {
            // Marked before showAd so that a repeated show or a request during the show is
            // refused.
            isShowing = true;
            applovinAd.intersitialAdIsShow = true;
            showAd();
            return;
        }
        // A held ad that is not ready is dropped so the next preload can load afresh; an ad in
        // mid-show keeps its maxAd so preload won't replace it.
        if (!isShowing) {
            maxAd = null;
        }
        NativeBridge.trackAdEvent(AdType.INTERSTITIAL, AdEvent.SHOW_FAIL, new AdExtras(adUnitId, -1, "not ready"));
        NativeBridge.log("插屏未就绪-" + type() + "-" + index);
        // Waterfall entries pass the show on to the next config index and start reloading this
        // slot; auction entries only report the failure.
        if (waterfall()) {
            applovinAd.showIntersitialAdByConfigs(index + 1);
            preload();
        }
    }

    /**
     * isLoading is cleared first so later preloads can run; waterfall entries then move the
     * preload on to index + 1, and auction entries offer themselves as a bid.
     */
    protected void onLoaded(MaxAd ad) {
        isLoading = false;
        maxAd = ad;
        NativeBridge.trackAdEvent(AdType.INTERSTITIAL, AdEvent.REQUEST_SUCCESS, new AdExtras(adUnitId));
        NativeBridge.log("插屏请求成功-" + type() + "-" + index);
        SdkManager.notifyAdLoaded("Interstitial");
        if (waterfall()) {
            applovinAd.preLoadIntersitialAdByConfigs(index + 1);
        } else {
            applovinAd.interstitialLoadSuccess(this);
        }
    }

    /**
     * Auction entries send nothing to ApplovinAd on a failed load; only waterfall entries move on
     * to the next index.
     */
    protected void onLoadFailed(MaxError error) {
        isLoading = false;
        maxAd = null;
        NativeBridge.trackAdEvent(AdType.INTERSTITIAL, AdEvent.REQUEST_FAIL, new AdExtras(adUnitId, error.getCode(), error.getMessage()));
        NativeBridge.log("插屏请求失败-" + type() + "-" + index);
        if (waterfall()) {
            applovinAd.preLoadIntersitialAdByConfigs(index + 1);
        }
    }

    /**
     * The show is counted under type(), and waterfall entries also call updateIntersitialAdFirst.
     */
    protected void onDisplayed() {
        applovinAd.intersitialAdIsShow = true;
        NativeBridge.trackAdEvent(AdType.INTERSTITIAL, AdEvent.SHOW_SUCCESS, new AdExtras(adUnitId));
        NativeBridge.trackAdIdEvent(AdType.INTERSTITIAL, AdEvent.AD_ID_REQUEST_SUCCESS);
        NativeBridge.log("插屏展示成功-" + type() + "-" + index);
        applovinAd.updateInterAdShowCount(type());
        applovinAd.reportInterAdSingluarImpressionRevenue();
        if (waterfall()) {
            applovinAd.updateIntersitialAdFirst();
        }
    }

    protected void onClicked() {
        NativeBridge.trackAdEvent(AdType.INTERSTITIAL, AdEvent.CLICK, new AdExtras(adUnitId));
    }

    /**
     * Resets all show state as onHidden does, so the slot can load and show again.
     */
    protected void onDisplayFailed(MaxError error) {
        isShowing = false;
        maxAd = null;
        applovinAd.intersitialAdIsShow = false;
        NativeBridge.trackAdEvent(AdType.INTERSTITIAL, AdEvent.SHOW_FAIL, new AdExtras(adUnitId, error.getCode(), error.getMessage()));
        NativeBridge.log("插屏展示失败-" + type() + "-" + index);
        if (isPreload) {
            preload();
        }
    }

    /**
     * Reached from MAX's hidden callback for full-screen ads and from the overlay's close button
     * for native ones.
     */
    protected void onHidden() {
        isShowing = false;
        maxAd = null;
        applovinAd.intersitialAdIsShow = false;
        NativeBridge.log("插屏关闭-" + type() + "-" + index);
        SdkManager.notifyAdClosed("Interstitial");
        if (isPreload) {
            preload();
        }
    }

    /**
     * A native interstitial fills the interstitial layer: the ad view on a dark screen with a close
     * button. The view counts its revenue once it is on screen.
     */
    protected void showInOverlay(View adView) {
        // A new layer is built on every show, because the close button removed the previous one
        // and set it to null.
        overlay = new RelativeLayout(activity);
        // Alpha 0xCC is 204 of 255, so the black backdrop is about 80% opaque.
        overlay.setBackgroundColor(Color.argb(0xCC, 0, 0, 0));
        // Clickable so that taps on the backdrop are consumed instead of reaching the views under
        // it.
        overlay.setClickable(true);
        // The ad fills the layer less 16 dp at each side and 48 dp at top and bottom; at density
        // 2.0 that is 32 px and 96 px.
        int margin = dp(48);
        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        adParams.setMargins(dp(16), margin, dp(16), margin);
        // A view can have only one parent, and addView throws if the ad view is still attached
        // elsewhere.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        overlay.addView(adView, adParams);
        Button close = new Button(activity);
        close.setId(android.R.id.closeButton);
        close.setText("Close");
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        overlay.addView(close, closeParams);
        // The layer is torn down before onHidden, which clears maxAd and may preload into the same
        // native view.
        close.setOnClickListener(v -> {
            overlay.removeAllViews();
            container.removeView(overlay);
            overlay = null;
            onHidden();
        });
        // The native listener in NativeInterstitialAdV2 has no display callback, so the overlay
        // reports the show itself before the layer is attached.
        onDisplayed();
        container.setVisibility(View.VISIBLE);
        container.addView(overlay, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Rounds to whole pixels: 48 dp at density 2.75 is 132 px.
     */
    private int dp(int value) {
        return Math.round(value * activity.getResources().getDisplayMetrics().density);
    }

    /**
     * A shown ad's revenue, for every ad kind: ApplovinAd's impression chain, its early-days totals,
     * and the revenue log for bidding and exchange sources.
     */
    static void reportRevenue(ApplovinAd applovinAd, MaxAd ad, String adType) {
        // Revenue is read once, and ApplovinAd gets it both as the ad and as a plain number.
        double price = ad.getRevenue();
        applovinAd.reportAdImpressionRevenue(ad);
        applovinAd.reportAdImpressionRevenue(price);
        // Lowercased so that the bidding and exchange match ignores case; revenue from other
        // networks is not written to this log.
        String adSource = ad.getNetworkName().toLowerCase();
        if (adSource.contains("bidding") || adSource.contains("exchange")) {
            applovinAd.reportRevenue("广告展示价值-" + adType + "-" + adSource + "-" + ApplovinAd.doubleTransitionString(price, 8));
        }
    }
}
