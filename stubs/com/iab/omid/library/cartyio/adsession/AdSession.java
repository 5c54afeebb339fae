package com.iab.omid.library.cartyio.adsession;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/* Stand-in for the IAB Open Measurement SDK (Carty build) class of this name: an outside library that is not served. It only keeps the session state the Carty code sets; it measures nothing. */
public class AdSession {
    public final AdSessionConfiguration configuration;
    public final AdSessionContext context;
    public View adView;
    public final List<View> obstructions = new ArrayList<>();
    public boolean started;
    public boolean finished;

    private AdSession(AdSessionConfiguration configuration, AdSessionContext context) {
        this.configuration = configuration;
        this.context = context;
    }

    public static AdSession createAdSession(AdSessionConfiguration configuration, AdSessionContext context) {
        // Makes a session even before Omid.activate; the real SDK throws IllegalStateException
        // then.
        return new AdSession(configuration, context);
    }

    public void registerAdView(View view) {
        adView = view;
    }

    public void addFriendlyObstruction(View view, FriendlyObstructionPurpose purpose, String reason) {
        obstructions.add(view);
    }

    public void removeAllFriendlyObstructions() {
        obstructions.clear();
    }

    public void start() {
        started = true;
    }

    public void finish() {
        finished = true;
    }
}
