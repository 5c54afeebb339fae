/*
 * Fills a splash layout whose views are assigned by the caller before renderWeb or renderMedia is
 * called. Each path hides the views it does not use, opens an OMID session of its own kind and
 * sends the loaded event. Both paths then bind the same click handler to every view in clickViews.
 * That list is also passed to the OMID session as its obstruction views.
 */
package io.carty.bidad.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.iab.omid.library.cartyio.adsession.media.Position;
import com.iab.omid.library.cartyio.adsession.media.VastProperties;

import io.carty.bidad.sdk.internal.adverts.ui.widgets.CTMediaView;
import io.carty.bidad.sdk.internal.network.api.bean.CTPayloadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Renders a splash that is not native: a preloaded one shows the bid's HTML in a web view, any
 * other one plays its VAST video (or shows its end card image) with a mute switch. Clicks on the
 * click views open the ad.
 */
public final class InterstitialSplashHolder {
    /**
     * Used as the skip offset in the VAST properties sent to OMID.
     */
    public int showTime;
    public boolean globalClick;
    public CountdownAdView splashView;
    public SplashAdImpl ad;
    public CTPayloadInfo.SeatBid.Bid bid;
    public AdEventTracker callback;
    public AdAssets assets;
    public boolean preload;
    public boolean mute;
    public ViewGroup rootView;
    /**
     * Removing a view here before bindClicks keeps it from opening the ad.
     */
    public final List<View> clickViews = new ArrayList<>();
    public ViewGroup webContainer;
    public ImageView blurImageView;
    public CTMediaView mediaView;
    public ImageView mainImageView;
    public ImageView muteView;
    public OmidAdSessionManager sessionManager;
    public WebView webView;

    public void renderWeb() {
        BannerWebView web = new BannerWebView(rootView.getContext());
        webView = web;
        String adm = bid == null ? null : bid.getAdm();
        // A missing markup loads an empty page. The fixed base URL gives the HTML a web origin for
        // relative links.
        web.loadDataWithBaseURL("https://localhost/", adm == null ? "" : adm, "text/html", "UTF-8", null);
        if (webContainer != null) {
            webContainer.setVisibility(View.VISIBLE);
            webContainer.addView(web, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        hide(mediaView);
        hide(mainImageView);
        hide(muteView);
        hide(blurImageView);
        sessionManager = new OmidAdSessionManager();
        sessionManager.webView = web;
        sessionManager.adView = rootView;
        // The session is tied to the web view and root view. It is started and then marked loaded,
        // in that order.
        sessionManager.createSession(2);
        sessionManager.startSession();
        sessionManager.sendLoaded();
        bindClicks();
    }

    public void renderMedia(Context context) {
        hide(webContainer);
        hide(blurImageView);
        // Video plays only when assets, a video path and a media view all exist. Otherwise the end
        // card image is shown.
        boolean hasVideo = assets != null && !TextUtils.isEmpty(assets.getVideoPath()) && mediaView != null;
        if (hasVideo) {
            NativeAdInfo2 info = new NativeAdInfo2();
            info.ad = assets;
            mediaView.bind(callback, info);
            mediaView.setMute(mute);
            mediaView.setAutoControl(true);
            mediaView.prepare();
            hide(mainImageView);
            if (muteView != null) {
                muteView.setImageResource(mute ? R.drawable.ct_sdk_ic_mute : R.drawable.ct_sdk_ic_unmute);
                muteView.setOnClickListener(v -> {
                    mute = !mute;
                    mediaView.setMute(mute);
                    muteView.setImageResource(mute ? R.drawable.ct_sdk_ic_mute : R.drawable.ct_sdk_ic_unmute);
                });
                // The mute button keeps its toggle listener because it leaves the click list
                // before bindClicks runs.
                clickViews.remove(muteView);
            }
        } else {
            hide(mediaView);
            hide(muteView);
            String endCard = AdUtils.getEndCardUrl(assets);
            if (mainImageView != null && !TextUtils.isEmpty(endCard)) {
                // Image type 1 is passed to the tracker with the end card load. Without a URL or
                // image view, nothing is loaded.
                ImageLoader3.getInstance().loadImage(callback, 1, endCard, mainImageView);
            }
        }
        sessionManager = new OmidAdSessionManager();
        sessionManager.vastConfig = assets;
        sessionManager.adView = rootView;
        sessionManager.obstructionViews = clickViews;
        sessionManager.createSession(1);
        sessionManager.startSession();
        if (hasVideo) {
            // Media events are wired to the player before the loaded event, so playback progress
            // reaches the session.
            mediaView.setMediaEvent(sessionManager.mediaEvents);
            sessionManager.sendLoadedWithProperties(
                    VastProperties.createVastPropertiesForSkippableMedia(showTime, true, Position.STANDALONE));
        } else {
            sessionManager.sendLoaded();
        }
        bindClicks();
    }

    private void bindClicks() {
        for (View view : clickViews) {
            view.setOnClickListener(this::onAdClick);
        }
    }

    public void onAdClick(View view) {
        // The ad must be set before a click arrives. A click is recorded only when jumpOrFallback
        // reports that it opened something.
        String url = assets == null ? null : assets.clickThrough;
        if (JumpActions.jumpOrFallback(view.getContext(), url, ad.requestId, ad.placementId, bid,
                ad.bidResponse == null ? null : ad.bidResponse.getContext(), webView)) {
            ad.recordClick();
        }
    }

    private static void hide(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
