package com.iab.omid.library.cartyio.adsession.media;

import com.iab.omid.library.cartyio.adsession.AdSession;

import java.util.ArrayList;
import java.util.List;

/* Stand-in for the IAB Open Measurement SDK (Carty build) class of this name: an outside library that is not served. It only keeps the session state the Carty code sets; it measures nothing. */
public class MediaEvents {
    public final AdSession session;
    /** The events sent so far, in order. */
    public final List<String> events = new ArrayList<>();

    private MediaEvents(AdSession session) {
        this.session = session;
    }

    public static MediaEvents createMediaEvents(AdSession session) {
        return new MediaEvents(session);
    }

    public void start(float duration, float volume) {
        // Drops both values; the real SDK throws for a non-positive duration or a volume outside 0
        // to 1.
        events.add("start");
    }

    public void firstQuartile() {
        events.add("firstQuartile");
    }

    public void midpoint() {
        events.add("midpoint");
    }

    public void thirdQuartile() {
        events.add("thirdQuartile");
    }

    public void complete() {
        events.add("complete");
    }

    public void skipped() {
        events.add("skipped");
    }

    public void adUserInteraction(InteractionType type) {
        events.add("interaction:" + type);
    }
}
