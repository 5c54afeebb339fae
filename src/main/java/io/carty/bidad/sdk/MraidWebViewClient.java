/*
 * Drives page loading for MraidBannerView. It hides the view when a page starts and reports
 * onAdLoaded once, when loading settles. After a finish it injects a viewport tag that blocks
 * zooming and calls onPageReady. It serves mraid.js from MraidBannerView.mraidJs instead of the
 * network and turns every navigation into an onAdClicked callback. HTTP, SSL and page errors are
 * logged and then passed to the default handling.
 */
package io.carty.bidad.sdk;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.view.View;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Locale;

public final class MraidWebViewClient extends WebViewClient {
    public final MraidBannerView webView;
    /**
     * Pending page loads. A start sets it to at least 1 and each finish takes one off. Only a
     * finish that brings it to exactly 0 can report the ad as loaded.
     */
    public int loadingCount = 0;

    public MraidWebViewClient(MraidBannerView webView) {
        this.webView = webView;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (SdkLogger.isEnabled()) {
            Log.v("CTMraidWebView", "MraidWebView onPageStarted 页面加载开始: ");
        }

        // Raises 0 to 1 but never adds to an existing count.
        loadingCount = Math.max(loadingCount, 1);
        // Hidden while loading; nothing in this class sets it visible again.
        webView.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        if (SdkLogger.isEnabled()) {
            Log.v("CTMraidWebView", "MraidWebView onPageFinished 页面加载完成: ");
        }
        loadingCount--;

        if (loadingCount == 0) {
            // Once pageReady is set, a later finish that reaches 0 returns here and skips the
            // viewport script and onPageReady. A finish that leaves the count non-zero still runs
            // both. Example: start sets 1, finish sets 0, and the ad is reported.
            if (webView.pageReady) {
                return;
            }
            webView.pageReady = true;

            if (webView.adListener != null) {
                webView.adListener.onAdLoaded();
            }
        }

        // 设置不可以缩放
        String script = "javascript:var meta = document.querySelector('meta[name=viewport]');" +
                "if (!meta){" +
                "meta = document.createElement('meta');" +
                "meta.name = 'viewport';" +
                " meta.content = 'width=device-width,user-scalable=no,initial-scale=1,maximum-scale=1';" +
                "document.getElementsByTagName('head')[0].appendChild(meta);" +
                "}";
        webView.loadUrl(script);

        webView.onPageReady();
    }

    @Override
    public final void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        SdkLogger.log("onReceivedHttpError:" + errorResponse.toString());
        super.onReceivedHttpError(view, request, errorResponse);
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        final String msg = "onReceivedSslError:" + error.toString();
        if (SdkLogger.isEnabled()) {
            Log.v("CTMraidWebView", msg);
        }
        // The default handling cancels the load on an SSL error.
        super.onReceivedSslError(view, handler, error);
    }

    @Override
    public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        // 阻止应用此次由于WebView页面而崩溃
        return true;
    }

    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        SdkLogger.log("onReceivedError:" + error.toString());
        super.onReceivedError(view, request, error);
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        final String mraidRequestPath = request.getUrl().toString();

        // If the request path is 'mraid.js', inject the local file.
        if (mraidRequestPath.equals("mraid.js")) {
            String mraidJs = MraidBannerView.mraidJs;
            // Android's default charset is UTF-8, which matches the encoding declared in the
            // response.
            final InputStream is = new ByteArrayInputStream(mraidJs.getBytes());
            SdkLogger.log("createMraidInjectionResponse");
            return new WebResourceResponse("text/javascript", "UTF-8", is);
        }

        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Lower-casing with Locale.US keeps the comparison independent of the device locale.
        final String lastPathToken = Uri.parse(url.toLowerCase(Locale.US)).getLastPathSegment();

        if ("mraid.js".equals(lastPathToken)) {
            final String mraidJs = MraidBannerView.mraidJs;
            final InputStream is = new ByteArrayInputStream(mraidJs.getBytes());
            SdkLogger.log("createMraidInjectionResponse");
            return new WebResourceResponse("text/javascript", "UTF-8", is);
        }

        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        SdkLogger.log("shouldOverrideUrlLoading:" + url);
        // Every navigation is blocked by returning true, so the WebView never loads the new URL
        // itself and it adds no page load to wait for.
        // No callback is sent once the view is released.
        if (webView.adListener != null && !webView.released) {
            webView.adListener.onAdClicked(url);
        }
        return true;
    }
}
