package com.iab.omid.library.cartyio.adsession;

import com.iab.omid.library.cartyio.adsession.media.VastProperties;

/* Stand-in for the IAB Open Measurement SDK (Carty build) class of this name: an outside library that is not served. It only keeps the session state the Carty code sets; it measures nothing. */
public class AdEvents {
    public final AdSession session;
    public boolean loaded;
    public boolean impression;

    private AdEvents(AdSession session) {
        this.session = session;
    }

    public static AdEvents createAdEvents(AdSession session) {
        // No checks; the real SDK rejects a finished session or a second AdEvents.
        return new AdEvents(session);
    }

    public void loaded() {
        loaded = true;
    }

    public void loaded(VastProperties properties) {
        loaded = true;
    }

    public void impressionOccurred() {
        impression = true;
    }
}
