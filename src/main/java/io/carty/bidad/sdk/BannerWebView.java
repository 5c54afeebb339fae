/*
 * Installs a WebViewClient on the banner web view that turns page loads and navigations into
 * listener events.
 */
package io.carty.bidad.sdk;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A plain HTML banner: the first finished page is the banner's load, and a navigation is its
 * click.
 */
public final class BannerWebView extends BannerWebView2 {
    public boolean pageReady;

    public BannerWebView(Context context) {
        super(context);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // onPageFinished can fire more than once, so pageReady lets only the first one
                // reach the listener. While no listener is set, the flag stays clear, so a later
                // finished page can still count.
                if (!pageReady && adListener != null) {
                    pageReady = true;
                    adListener.onAdLoaded();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (adListener != null) {
                    adListener.onAdClicked(url);
                }
                // Returning true keeps the web view itself from following any link in the ad; the
                // URL goes only to the listener.
                return true;
            }
        });
    }
}
