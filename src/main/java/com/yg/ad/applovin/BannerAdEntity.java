/*
 * Holds up to three banner objects and routes show, hide and refresh, through ad(), to the one
 * that type names. The static display places a view into the shared container using ApplovinAd's
 * current size, alignment and margin fields, then marks banners as shown and reports the events
 * through NativeBridge.
 */
package com.yg.ad.applovin;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.yg.configs.AdEvent;
import com.yg.configs.AdExtras;
import com.yg.configs.AdType;
import com.yg.jni.NativeBridge;

/**
 * One entry of ApplovinAd's banner list: the banner of the entry's config type ("native",
 * "default" or "native_template"), shown, hidden and refreshed on the module's calls.
 */
public class BannerAdEntity {
    public String type;
    public NativeBannerAd nativeAd;
    public DefaultBannerAd defaultAd;
    public NativeTemplateBannerAd templateAd;

    protected final ApplovinAd applovinAd;

    public BannerAdEntity(ApplovinAd applovinAd) {
        this.applovinAd = applovinAd;
    }

    /**
     * NativeBannerAd and NativeTemplateBannerAd are returned as DefaultBannerAd, so both must be
     * its subtypes. An unknown or null type gives null.
     */
    protected DefaultBannerAd ad() {
        if ("native".equals(type)) {
            return nativeAd;
        } else if ("default".equals(type)) {
            return defaultAd;
        } else if ("native_template".equals(type)) {
            return templateAd;
        }
        return null;
    }

    public void show() {
        DefaultBannerAd ad = ad();
        if (ad != null) {
            ad.show();
        } else {
            // Only show logs an unknown type; hide and refresh skip it silently.
            NativeBridge.log("Banner类型未知-" + type);
        }
    }

    public void hide() {
        DefaultBannerAd ad = ad();
        if (ad != null) {
            ad.hide();
        }
    }

    public void refresh() {
        DefaultBannerAd ad = ad();
        if (ad != null) {
            ad.refresh();
        }
    }

    /**
     * Puts a loaded banner into the banner layer in place of any other, sized and placed by the
     * module's current banner settings (width and height in dp, align such as "bottom_center",
     * margins in dp). A banner that loads after the game hid the banners stays off screen.
     */
    static void display(ApplovinAd applovinAd, RelativeLayout container, View view, String adUnitId) {
        if (applovinAd.bannerIsHide || view == null) {
            return;
        }
        container.removeAllViews();
        // A view still attached elsewhere is detached first, because addView throws when the child
        // already has a parent.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        float density = container.getResources().getDisplayMetrics().density;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size(applovinAd._cur_banner_width, density), size(applovinAd._cur_banner_height, density));
        String align = applovinAd._cur_banner_algin == null ? "bottom_center" : applovinAd._cur_banner_algin;
        // top wins over bottom; with neither, the banner is centred vertically. bottom_center
        // names no side, so the next rule gives it CENTER_HORIZONTAL.
        params.addRule(align.contains("top") ? RelativeLayout.ALIGN_PARENT_TOP : align.contains("bottom") ? RelativeLayout.ALIGN_PARENT_BOTTOM : RelativeLayout.CENTER_VERTICAL);
        params.addRule(align.contains("left") ? RelativeLayout.ALIGN_PARENT_LEFT : align.contains("right") ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.CENTER_HORIZONTAL);
        // Margins are dp rounded to pixels: 10 dp at density 2.625 gives 26 px.
        params.setMargins(Math.round(applovinAd._cur_banner_marginLeft * density), Math.round(applovinAd._cur_banner_marginTop * density),
                Math.round(applovinAd._cur_banner_marginRight * density), Math.round(applovinAd._cur_banner_marginBottom * density));
        container.setVisibility(View.VISIBLE);
        container.addView(view, params);
        // Set only after the view is added; the early return above leaves it unchanged.
        applovinAd.bannerIsShow = true;
        NativeBridge.trackAdEvent(AdType.BANNER, AdEvent.SHOW_SUCCESS, new AdExtras(adUnitId));
        NativeBridge.trackAdIdEvent(AdType.BANNER, AdEvent.AD_ID_REQUEST_SUCCESS);
    }

    private static int size(int value, float density) {
        // Positive sizes are dp scaled to pixels, so 320 at density 2 gives 640. Zero and negative
        // values pass through unchanged, so -1 and -2 keep their MATCH_PARENT and WRAP_CONTENT
        // meanings.
        return value > 0 ? Math.round(value * density) : value;
    }
}
