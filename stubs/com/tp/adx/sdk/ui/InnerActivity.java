package com.tp.adx.sdk.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.iab.omid.library.tradplus.adsession.AdEvents;
import com.iab.omid.library.tradplus.adsession.AdSession;
import com.iab.omid.library.tradplus.adsession.media.MediaEvents;
import com.tp.adx.sdk.event.InnerSendEventMessage;
import com.tp.adx.sdk.ui.views.InnerMediaView;
import com.tp.vast.VastVideoConfig;

import java.util.ArrayList;
import java.util.List;

/* Stand-in for the TradPlus ADX SDK class of this name: an ad SDK that is not served. It holds only the members that the project's ads.ui.tasks pieces use and shows no ads. */
public class InnerActivity extends Activity {
    public VastVideoConfig Z;
    public AdSession P0;
    public AdEvents Q0;
    public MediaEvents R0;
    public InnerMediaView X;
    public InnerSendEventMessage e0;
    public Object e1;
    public Object f1;
    public View h0;
    public View i0;
    public View k0;
    public ImageView p0;
    public boolean v0;
    public View x0;
    public float z0;
    public Bitmap c1;
    /** The click URLs opened so far. */
    public final List<String> opened = new ArrayList<>();
    public int obstructionsAdded;

    /** Adds the friendly obstructions of the session. */
    public void o() {
        // Only counts the call; the SDK registers the views with the session.
        obstructionsAdded++;
    }

    /** Opens a click URL. */
    public void f(String url) {
        // Only records the URL; nothing is opened.
        opened.add(url);
    }
}
