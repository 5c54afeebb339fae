/*
 * This class is built directly, while the OM SDK's AdSession is abstract and comes from
 * createAdSession.
 */
package com.iab.omid.library.tradplus.adsession;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/* Stand-in for the IAB Open Measurement SDK (TradPlus build) class of this name: an outside library that is not served. It only keeps the session state that is set; it measures nothing. */
public class AdSession {
    public View adView;
    public final List<View> obstructions = new ArrayList<>();
    public boolean started;

    public void registerAdView(View view) {
        adView = view;
    }

    public void addFriendlyObstruction(View view, FriendlyObstructionPurpose purpose, String reason) {
        obstructions.add(view);
    }

    public void start() {
        started = true;
    }
}
