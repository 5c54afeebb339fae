package com.iab.omid.library.cartyio.adsession;

import android.webkit.WebView;

import java.util.List;

/* Stand-in for the IAB Open Measurement SDK (Carty build) class of this name: an outside library that is not served. It only keeps the session state the Carty code sets; it measures nothing. */
public class AdSessionContext {
    public final Partner partner;
    public final WebView webView;
    public final List<VerificationScriptResource> resources;

    private AdSessionContext(Partner partner, WebView webView, List<VerificationScriptResource> resources) {
        this.partner = partner;
        this.webView = webView;
        this.resources = resources;
    }

    public static AdSessionContext createHtmlAdSessionContext(Partner partner, WebView webView, String contentUrl, String customReferenceData) {
        return new AdSessionContext(partner, webView, null);
    }

    public static AdSessionContext createNativeAdSessionContext(Partner partner, String omidJs, List<VerificationScriptResource> resources,
                                                                String contentUrl, String customReferenceData) {
        // omidJs, contentUrl and customReferenceData are dropped, where the real SDK keeps them
        // for the session.
        return new AdSessionContext(partner, null, resources);
    }
}
