/*
 * Runnable that sets up an Open Measurement session for an l_2 host from a VastVideoConfig and the
 * ad's container. It writes the session, its AdEvents and its MediaEvents into the host's l, m and
 * n fields. It then registers the container, adds the host's a views as friendly obstructions,
 * starts the session and reports the ad as loaded. The creative type is VIDEO when the config has
 * a disk media file URL, otherwise NATIVE_DISPLAY. Any Throwable is logged and ends setup.
 */
package ads.ui.tasks;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.iab.omid.library.tradplus.adsession.AdEvents;
import com.iab.omid.library.tradplus.adsession.CreativeType;
import com.iab.omid.library.tradplus.adsession.FriendlyObstructionPurpose;
import com.iab.omid.library.tradplus.adsession.media.MediaEvents;
import com.iab.omid.library.tradplus.adsession.media.VastProperties;
import com.tp.ads.adx.utils.AdSessionUtil;
import com.tp.adx.sdk.common.GlobalInner;
import com.tp.vast.VastVideoConfig;

public final class AdSessionSetup implements Runnable {
    public final com.tp.adx.sdk.ui.l_2 host;
    public final VastVideoConfig config;
    public final ViewGroup container;
    public AdSessionSetup(com.tp.adx.sdk.ui.l_2 host, VastVideoConfig config, ViewGroup container) {
        this.host = host;
        this.config = config;
        this.container = container;
    }

    @Override
    public void run() {
        try {

            VastVideoConfig config = this.config;
            if (config == null) {
                return;
            }

            if (container == null) {
                return;
            }
            boolean hasVideo = !TextUtils.isEmpty(config.getDiskMediaFileUrl());

            this.host.l = AdSessionUtil.getNativeAdSession(GlobalInner.getInstance().getContext(), config.getViewabilityVendors(), null, hasVideo ? CreativeType.VIDEO : CreativeType.NATIVE_DISPLAY);
            // A null session ends setup and leaves m and n unset.
            if (host.l == null) {
                return;
            }

            // Both event objects are created before start(), the order the OM SDK requires for
            // MediaEvents.
            host.m = AdEvents.createAdEvents(host.l);
            host.n = MediaEvents.createMediaEvents(host.l);
            if (hasVideo && host.f != null) {
                host.f.setMediaEvent(host.l, host.n);
            }
            View adView = container;
            if (adView == null) {
                return;
            }
            host.l.registerAdView(adView);

            if (host.l != null && host.a != null) {
                for (View obstruction : host.a) {
                    // Null entries and host.f itself are skipped, so host.f is never added as an
                    // obstruction.
                    if (obstruction != null && obstruction != host.f) {
                        host.l.addFriendlyObstruction(obstruction, FriendlyObstructionPurpose.OTHER, null);
                    }
                }
            }

            host.l.start();

            if (host.m != null) {
                if (hasVideo) {

                    // Video ads report skippable properties with host.u as the skip offset,
                    // autoplay set to true and a standalone position.
                    VastProperties vastProperties = VastProperties.createVastPropertiesForSkippableMedia(
                            host.u,
                            true,
                            com.iab.omid.library.tradplus.adsession.media.Position.STANDALONE);
                    host.m.loaded(vastProperties);

                } else {
                    host.m.loaded();
                }
            }
        } catch (Throwable t) {
            Log.d("InnerInterSplash", "setupAdSession failed", t);
        }
    }
}
