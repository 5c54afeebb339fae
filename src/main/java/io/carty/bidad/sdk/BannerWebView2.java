/*
 * Configures a transparent WebView without scroll bars, with JavaScript and DOM storage enabled,
 * for rendering ad markup.
 */
package io.carty.bidad.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.webkit.WebView;

/**
 * The web view a banner's HTML markup is rendered in. setLoadListener loads the bid's markup and
 * arms the load timeout.
 */
public class BannerWebView2 extends WebView {
    public AdEventListener adListener;
    public boolean released;

    @SuppressLint("SetJavaScriptEnabled")
    public BannerWebView2(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setBackgroundColor(Color.TRANSPARENT);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
    }

    public void setLoadListener(BannerEventListener listener) {
        adListener = listener;
        BannerAdImpl banner = listener.banner;
        // The timeout is posted before loading starts, so it covers the whole page load.
        // BannerEventListener removes it on success or on error.
        AppExecutors.getInstance().mainHandler.postDelayed(banner.refreshTask, 20000L);
        String adm = banner.bid == null ? null : banner.bid.getAdm();
        // The fixed https base URL gives relative links in the markup a base to resolve against. A
        // null adm loads an empty document.
        loadDataWithBaseURL("https://localhost/", adm == null ? "" : adm, "text/html", "UTF-8", null);
    }

    @Override
    public void destroy() {
        // Clearing the listener stops page events that arrive after destroy from reaching the
        // banner.
        released = true;
        adListener = null;
        super.destroy();
    }
}
