/*
 * Loads a native ad into one reused MaxNativeAdView and places that view in the icon container.
 * show stores the params and starts a load, and only a successful load calls place, which reads
 * the stored params. A later show therefore overrides the params even if an earlier load answers
 * afterwards. A failed load only logs; the icon is neither added nor removed.
 */
package com.yg.ad.applovin;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.yg.jni.NativeBridge;

import org.json.JSONObject;

/**
 * A floating native ad icon of native_icon_configs, in the module's icon layer. Each show loads a
 * native ad into the icon's view and puts the view where the game's params say: a JSON object with
 * x, y, width and height in dp (any of them may be left out: the icon is 72 dp square at the top
 * left by default).
 */
public class NativeFloatIcon {
    private ApplovinAd applovinAd;
    private Activity activity;
    private String adUnitId;
    private int index;
    private RelativeLayout container;
    private MaxNativeAdLoader nativeAdLoader;
    private MaxNativeAdView iconView;
    /**
     * Empty until the first show; place treats null or empty params as none and keeps the
     * defaults.
     */
    private String params = "";

    public void init(ApplovinAd applovinAd, Activity activity, String adUnitId, int index, RelativeLayout container) {
        this.applovinAd = applovinAd;
        this.activity = activity;
        this.adUnitId = adUnitId;
        this.index = index;
        this.container = container;
        // The same view serves every load, so each show replaces the icon's content rather than
        // adding a second icon.
        iconView = new MaxNativeAdView(activity);
        nativeAdLoader = new MaxNativeAdLoader(adUnitId, activity);
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(MaxNativeAdView view, MaxAd ad) {
                NativeBridge.log("浮标请求成功-" + index);
                place();
            }

            @Override
            public void onNativeAdLoadFailed(String failedAdUnitId, MaxError error) {
                NativeBridge.log("浮标请求失败-" + index + "-" + error.getCode());
            }

            @Override
            public void onNativeAdClicked(MaxAd ad) {
                NativeBridge.log("浮标点击-" + index);
            }
        });
        // Icon revenue is reported under "native_icon".
        nativeAdLoader.setRevenueListener(ad -> BaseInterstitialAd.reportRevenue(applovinAd, ad, "native_icon"));
    }

    public void show(String params) {
        this.params = params;
        NativeBridge.log("浮标请求-" + index);
        nativeAdLoader.loadAd(iconView);
    }

    private void place() {
        // These defaults are used for any key the JSON leaves out.
        int x = 0;
        int y = 0;
        int width = 72;
        int height = 72;
        try {
            if (params != null && !params.isEmpty()) {
                JSONObject json = new JSONObject(params);
                // optInt keeps the default for a missing key and for a value it cannot read as a
                // number.
                x = json.optInt("x", x);
                y = json.optInt("y", y);
                width = json.optInt("width", width);
                height = json.optInt("height", height);
            }
        } catch (Exception e) {
            NativeBridge.log("浮标参数异常-" + e.getMessage());
        }
        float density = activity.getResources().getDisplayMetrics().density;
        // Example: {"x":10,"width":60} at density 3.0 gives a 180 by 216 px icon, 30 px from the
        // left and 0 px from the top.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Math.round(width * density), Math.round(height * density));
        // Only the left and top margins are set, so x and y count from the container's top left
        // corner.
        layoutParams.setMargins(Math.round(x * density), Math.round(y * density), 0, 0);
        // Detached first because addView throws for a view that still has a parent, which is the
        // case on every show after the first.
        if (iconView.getParent() != null) {
            ((ViewGroup) iconView.getParent()).removeView(iconView);
        }
        container.addView(iconView, layoutParams);
        NativeBridge.log("浮标展示成功-" + index);
    }
}
