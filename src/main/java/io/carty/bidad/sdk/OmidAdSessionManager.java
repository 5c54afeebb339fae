/*
 * Creates and drives an Open Measurement (OMID) ad session, either for a native or video ad view
 * (format 1) or for an HTML WebView (format 2). Callers set the public fields, call createSession,
 * and then use startSession, the event senders, removeObstructions and endSession. Each of these
 * does nothing when no session or events object exists, and each wraps its OMID calls so that
 * failures are only logged. releaseWebView detaches the WebView and destroys it later.
 */
package io.carty.bidad.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.iab.omid.library.cartyio.Omid;
import com.iab.omid.library.cartyio.adsession.AdEvents;
import com.iab.omid.library.cartyio.adsession.AdSession;
import com.iab.omid.library.cartyio.adsession.AdSessionConfiguration;
import com.iab.omid.library.cartyio.adsession.AdSessionContext;
import com.iab.omid.library.cartyio.adsession.CreativeType;
import com.iab.omid.library.cartyio.adsession.FriendlyObstructionPurpose;
import com.iab.omid.library.cartyio.adsession.ImpressionType;
import com.iab.omid.library.cartyio.adsession.Owner;
import com.iab.omid.library.cartyio.adsession.Partner;
import com.iab.omid.library.cartyio.adsession.VerificationScriptResource;
import com.iab.omid.library.cartyio.adsession.media.MediaEvents;
import com.iab.omid.library.cartyio.adsession.media.VastProperties;

import io.carty.bidad.sdk.internal.network.api.bean.CTAdmNativeInfo;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

public final class OmidAdSessionManager {
    public View adView;
    public WebView webView;
    public CTAdmNativeInfo nativeAdInfo;
    public AdAssets vastConfig;
    public String scriptUrl;
    /**
     * Views registered as friendly obstructions with purpose OTHER; null entries are skipped.
     */
    public java.util.List obstructionViews;

    public AdSession adSession;
    public AdEvents adEvents;
    public MediaEvents mediaEvents;


    public final void createSession(int format) {

        try {
            Context context = AppInfo.getInstance().getContext();

            // Format 1 requires adView. Its verification scripts come from the first viewability
            // vendor and from matching event trackers.
            if (format == 1) {
                if (adView == null) return;

                ArrayList<VerificationScriptResource> resources = new ArrayList<>();

                boolean hasVideo = false;
                String vendorKey = null;
                String verificationParams = null;

                if (vastConfig != null) {
                    // A non-empty media URL marks the creative as video. This sets the creative
                    // type and decides whether MediaEvents are created.
                    hasVideo = !TextUtils.isEmpty(vastConfig.getMediaUrl());

                    // only the first vendor is taken
                    Iterator<ViewabilityVendor> it = vastConfig.getVendors().iterator();
                    // getVendors must return a non-null collection; a null would throw, be caught
                    // below, and leave no session.
                    if (it.hasNext()) {
                        ViewabilityVendor vendor = it.next();
                        vendorKey = vendor.vendorId;
                        verificationParams = vendor.vendorParams;

                        if (vendor.verificationUrl != null) {
                            VerificationScriptResource resource = null;
                            // Without parameters, the vendor key is not passed to the resource.
                            if (verificationParams == null) {
                                resource = VerificationScriptResource.createVerificationScriptResourceWithoutParameters(vendor.verificationUrl);
                            } else {
                                resource = VerificationScriptResource.createVerificationScriptResourceWithParameters(vendorKey, vendor.verificationUrl, verificationParams);
                            }
                            resources.add(resource);
                        }
                    }
                }

                if (nativeAdInfo != null && nativeAdInfo.getEventtrackers() != null && !nativeAdInfo.getEventtrackers().isEmpty()) {
                    ArrayList<CTAdmNativeInfo.EventTracker> eventTrackers = nativeAdInfo.getEventtrackers();
                    for (CTAdmNativeInfo.EventTracker tracker : eventTrackers) {
                        // Only trackers with event 555, method 2 and a non-empty URL become
                        // verification resources.
                        if (tracker.getEvent() == 555 && tracker.getMethod() == 2 && !TextUtils.isEmpty(tracker.getUrl())) {
                            // A malformed URL throws here, which ends the whole session setup
                            // through the outer catch.
                            URL url = new URL(tracker.getUrl());
                            CTAdmNativeInfo.EventTracker.Ext ext = tracker.getExt();
                            // Without ext, the key and parameters left over from the vendor or
                            // from an earlier tracker are reused.
                            if (ext != null) {
                                verificationParams = ext.getVerification_parameters();
                                vendorKey = ext.getVendorKey();
                            }

                            VerificationScriptResource resource = null;
                            if (verificationParams == null) {
                                resource = VerificationScriptResource.createVerificationScriptResourceWithoutParameters(url);
                            } else {
                                resource = VerificationScriptResource.createVerificationScriptResourceWithParameters(vendorKey, url, verificationParams);
                            }
                            resources.add(resource);
                        }
                    }
                }

                // When the factory returns null, nothing is registered and no events objects are
                // created.
                adSession = OmidSessionFactory.create(context, resources, hasVideo ? CreativeType.VIDEO : CreativeType.NATIVE_DISPLAY);

                if (adSession != null) {
                    adSession.registerAdView(adView);

                    if (obstructionViews != null && !obstructionViews.isEmpty()) {
                        Iterator<View> it = obstructionViews.iterator();
                        while (it.hasNext()) {
                            View obstructionView = it.next();
                            if (obstructionView != null) {
                                adSession.addFriendlyObstruction(obstructionView, FriendlyObstructionPurpose.OTHER, null);
                            }
                        }
                    }

                    if (hasVideo) {
                        // MediaEvents are created only for video. Otherwise mediaEvents keeps
                        // whatever value it had before.
                        mediaEvents = MediaEvents.createMediaEvents(adSession);
                    }
                }

            } else if (format == 2 && !TextUtils.isEmpty(scriptUrl) && scriptUrl.contains("omid-validation-verification-script")) {
                AdSession adSession = null;
                if (webView != null) {
                    // Activates OMID before building an HTML session that uses begin-to-render
                    // impressions, a native impression owner and no media owner.
                    Omid.activate(context.getApplicationContext());
                    AdSessionConfiguration config = AdSessionConfiguration.createAdSessionConfiguration(CreativeType.HTML_DISPLAY, ImpressionType.BEGIN_TO_RENDER, Owner.NATIVE, Owner.NONE, false);
                    Partner partner = Partner.createPartner("Demoio", "1.3.2");
                    AdSessionContext adSessionContext = AdSessionContext.createHtmlAdSessionContext(partner, webView, null, "");

                    adSession = AdSession.createAdSession(config, adSessionContext);
                    adSession.registerAdView(webView);
                }

                // With a null webView, this clears any earlier session reference.
                this.adSession = adSession;
            }

        } catch (Throwable e) {
            String message = "adSession error:" + e.getMessage();
            if (SdkLogger.isEnabled()) {
                Log.e("CTAdSession", message);
            }
        }

        // This also runs after a caught failure or an unmatched format, so a session left from an
        // earlier call still gets a fresh AdEvents.
        if (adSession != null) {
            adEvents = AdEvents.createAdEvents(adSession);
        }
    }

    /**
     * Finishes the session and drops it. adEvents and mediaEvents keep their values.
     */
    public final void endSession() {
        try {
            if (adSession != null) {
                adSession.finish();
                adSession = null;
            }
        } catch (Throwable e) {
            String message = "adSession error:" + e.getMessage();
            if (SdkLogger.isEnabled()) {
                Log.e("CTAdSession", message);
            }
        }
    }

    /**
     * Starts measurement. It has effect only after createSession has produced a session.
     */
    public final void startSession() {
        try {
            if (adSession != null) {
                adSession.start();
            }
        } catch (Throwable e) {
            String message = "adSession error:" + e.getMessage();
            if (SdkLogger.isEnabled()) {
                Log.e("CTAdSession", message);
            }
        }
    }

    public final void removeObstructions() {
        try {
            if (adSession != null) {
                adSession.removeAllFriendlyObstructions();
            }
        } catch (Throwable e) {
            String message = "adSession error:" + e.getMessage();
            if (SdkLogger.isEnabled()) {
                Log.e("CTAdSession", message);
            }
        }
    }

    /**
     * Impression and loaded events go through adEvents, so they do nothing until createSession has
     * produced a session.
     */
    public final void sendImpression() {
        try {
            if (adEvents != null) {
                adEvents.impressionOccurred();
            }
        } catch (Throwable e) {
            String message = "adEvent error:" + e.getMessage();
            if (SdkLogger.isEnabled()) {
                Log.e("CTAdSession", message);
            }
        }
    }

    public final void sendLoaded() {
        try {
            if (adEvents != null) {
                adEvents.loaded();
            }
        } catch (Throwable e) {
            String message = "adEvent error:" + e.getMessage();
            if (SdkLogger.isEnabled()) {
                Log.e("CTAdSession", message);
            }
        }
    }

    /**
     * Same as sendLoaded, but passes VAST properties with the loaded event.
     */
    public final void sendLoadedWithProperties(VastProperties vastProperties) {
        try {
            if (adEvents != null) {
                adEvents.loaded(vastProperties);
            }
        } catch (Throwable e) {
            String message = "adEvent error:" + e.getMessage();
            if (SdkLogger.isEnabled()) {
                Log.e("CTAdSession", message);
            }
        }
    }

    /**
     * Removes the WebView from its parent at once, then on the main handler 1.5 s later loads
     * about:blank and destroys it.
     */
    public final void releaseWebView(ViewGroup webParent) {
        if (webParent != null && webView != null) {
            try {
                webParent.removeView(webView);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // The delayed task reads the webView field when it runs. If the field has been set to
            // null in the meantime, the call throws and the error is only printed.
            AppExecutors.getInstance().mainHandler.postDelayed(() -> {
                try {
                    webView.loadUrl("about:blank");
                    webView.destroy();
                    webView = null;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }, 1500);
        }
    }
}
