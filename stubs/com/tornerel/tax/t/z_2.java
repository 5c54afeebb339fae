package com.tornerel.tax.t;

/**
 * Stand-in for an obfuscated TorneRel SDK class whose nested listener type the WebView hooks
 * (app.webview.intercept.WebViewEventDispatcher) take; types only.
 */
public class z_2 {
    public interface z_3 {
    }
}
