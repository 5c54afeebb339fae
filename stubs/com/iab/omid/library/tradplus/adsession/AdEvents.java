package com.iab.omid.library.tradplus.adsession;

import com.iab.omid.library.tradplus.adsession.media.VastProperties;

/* Stand-in for the IAB Open Measurement SDK (TradPlus build) class of this name: an outside library that is not served. It only keeps the session state that is set; it measures nothing. */
public class AdEvents {
    public final AdSession session;
    public boolean loaded;
    public boolean impression;

    private AdEvents(AdSession session) {
        this.session = session;
    }

    public static AdEvents createAdEvents(AdSession session) {
        return new AdEvents(session);
    }

    public void loaded() {
        loaded = true;
    }

    /**
     * The properties are ignored here, while the OM SDK sends them with the loaded event.
     */
    public void loaded(VastProperties properties) {
        loaded = true;
    }

    public void impressionOccurred() {
        impression = true;
    }
}
