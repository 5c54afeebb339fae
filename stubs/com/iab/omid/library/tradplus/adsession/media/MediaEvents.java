package com.iab.omid.library.tradplus.adsession.media;

import com.iab.omid.library.tradplus.adsession.AdSession;

/* Stand-in for the IAB Open Measurement SDK (TradPlus build) class of this name: an outside library that is not served. It only keeps the session state that is set; it measures nothing. */
public class MediaEvents {
    public final AdSession session;

    private MediaEvents(AdSession session) {
        this.session = session;
    }

    /**
     * The OM SDK's MediaEvents sends playback events, but this one has no such methods.
     */
    public static MediaEvents createMediaEvents(AdSession session) {
        return new MediaEvents(session);
    }
}
