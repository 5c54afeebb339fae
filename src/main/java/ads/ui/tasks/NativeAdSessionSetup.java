/*
 * Runnable that builds an Open Measurement session for a native ad held by InnerNativeMgr. It
 * stores the session in i, its AdEvents in j and, for video, its MediaEvents in k. It first scans
 * the event trackers of p for a verification script, then takes the creative type from o, starts
 * the session and reports it loaded. Any throwable, including a malformed tracker URL, is logged
 * and ends the setup at that point.
 */
package ads.ui.tasks;

import android.text.TextUtils;
import android.util.Log;

import com.iab.omid.library.tradplus.adsession.AdEvents;
import com.iab.omid.library.tradplus.adsession.CreativeType;
import com.iab.omid.library.tradplus.adsession.media.MediaEvents;
import com.iab.omid.library.tradplus.adsession.media.Position;
import com.iab.omid.library.tradplus.adsession.media.VastProperties;
import com.tp.ads.adx.utils.AdSessionUtil;
import com.tp.adx.sdk.InnerNativeMgr;
import com.tp.adx.sdk.bean.TPNativeInfo;
import com.tp.adx.sdk.common.GlobalInner;

import java.net.URL;

public final class NativeAdSessionSetup implements Runnable {

    public final InnerNativeMgr nativeManager;

    public NativeAdSessionSetup(final InnerNativeMgr nativeMgr) {
        nativeManager = nativeMgr;
    }

    @Override
    public final void run() {
        try {
            URL verificationUrl = null;
            String verificationParams = null;
            String vendorKey = null;
            if (nativeManager.p.getEventTrackers() != null) {
                // Every matching tracker overwrites the earlier values, so the last match wins. A
                // match without ext keeps the parameters and vendor key of an earlier match, or
                // null if there was none.
                for (TPNativeInfo.EventTracker eventTracker : nativeManager.p.getEventTrackers()) {
                    // event 555 with method 2: Open Measurement verification script tracker
                    if (eventTracker.getEvent() == 555 && eventTracker.getMethod() == 2 && !TextUtils.isEmpty(eventTracker.getUrl())) {
                        // A malformed URL string throws here, which aborts the whole setup through
                        // the catch below.
                        verificationUrl = new URL(eventTracker.getUrl());
                        TPNativeInfo.EventTracker.Ext ext = eventTracker.getExt();
                        if (ext != null) {
                            verificationParams = ext.getVerification_parameters();
                            vendorKey = ext.getVendorkey();
                        }
                    }
                }
            }

            // Video is decided only by whether o has a VAST config, not by the trackers.
            final boolean isVideo = (nativeManager.o.getVastVideoConfig() != null);

            // The URL, parameters and vendor key may all still be null here when no tracker
            // matched.
            nativeManager.i = AdSessionUtil.getNativeAdSession(
                GlobalInner.getInstance().getContext(),
                verificationUrl,
                verificationParams,
                vendorKey,
                null,
                isVideo ? CreativeType.VIDEO : CreativeType.NATIVE_DISPLAY);

            if (nativeManager.i != null) {
                nativeManager.j = AdEvents.createAdEvents(nativeManager.i);
                // MediaEvents exist only for video; they are passed to r together with the session
                // when r is set.
                if (isVideo) {
                    nativeManager.k = MediaEvents.createMediaEvents(nativeManager.i);
                    if (nativeManager.r != null) {
                        nativeManager.r.setMediaEvent(nativeManager.i, nativeManager.k);
                    }
                }

                // start() comes before loaded(), so the load event is sent on a running session.
                nativeManager.i.start();

                if (nativeManager.j != null) {
                    if (isVideo) {
                        // Video is reported as non-skippable, with autoplay on and a standalone
                        // position.
                        final VastProperties mmProperties =
                            VastProperties.createVastPropertiesForNonSkippableMedia(true, Position.STANDALONE);
                        nativeManager.j.loaded(mmProperties);
                    } else {
                        nativeManager.j.loaded();
                    }
                }
            }
        } catch (final Throwable e) {
            Log.d("InnerSDK", "setupAdSession failed", e);
        }
    }
}
