/*
 * Runnable that builds an Open Measurement ad session for an InnerActivity and reports the ad as
 * loaded. It stores the session in P0, its AdEvents in Q0 and its MediaEvents in R0 on the
 * activity. The creative type comes from whether Z has a disk media file URL. The session is
 * registered on x0 and o() is called before start(), and loaded() is sent only after start(). Any
 * throwable is logged and swallowed, so a failed setup leaves those fields as far as they were
 * assigned.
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
import com.tp.adx.sdk.common.GlobalInner;
import com.tp.adx.sdk.ui.InnerActivity;

public final class ActivitySessionSetup implements Runnable {

    public final InnerActivity activity;

    public ActivitySessionSetup(final InnerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            // Guards every Z dereference below; when v0 is set, no session is created at all.
            if (activity.v0 || activity.Z == null) {
                return;
            }

            // A non-empty disk media file URL marks the ad as video; both null and an empty string
            // count as display.
            final boolean isVideo =
                !TextUtils.isEmpty(activity.Z.getDiskMediaFileUrl());

            activity.P0 = AdSessionUtil.getNativeAdSession(
                GlobalInner.getInstance().getContext(),
                activity.Z.getViewabilityVendors(),
                null,
                isVideo ? CreativeType.VIDEO : CreativeType.NATIVE_DISPLAY);

            if (activity.P0 != null) {
                activity.Q0 = AdEvents.createAdEvents(activity.P0);
                activity.R0 = MediaEvents.createMediaEvents(activity.P0);

                // Media events are handed to X only for video ads, and only when X exists.
                if (isVideo && activity.X != null) {
                    activity.X.setMediaEvent(activity.P0, activity.R0);
                }

                activity.P0.registerAdView(activity.x0);
                activity.o();
                activity.P0.start();

                if (activity.Q0 != null) {
                    // For video, loaded() carries VAST properties with z0 as the skip offset,
                    // autoplay on and a standalone position.
                    if (isVideo) {
                        final VastProperties mmProperties =
                            VastProperties.createVastPropertiesForSkippableMedia(
                                activity.z0, true, Position.STANDALONE);
                        activity.Q0.loaded(mmProperties);
                    } else {
                        activity.Q0.loaded();
                    }
                }
            }
        } catch (final Throwable e) {
            Log.d("InnerSDK", "setupAdSession failed", e);
        }
    }
}
