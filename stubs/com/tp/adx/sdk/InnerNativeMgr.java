package com.tp.adx.sdk;

import android.view.ViewGroup;

import com.iab.omid.library.tradplus.adsession.AdEvents;
import com.iab.omid.library.tradplus.adsession.AdSession;
import com.iab.omid.library.tradplus.adsession.media.MediaEvents;
import com.tp.adx.sdk.bean.InnerVideoAd;
import com.tp.adx.sdk.bean.TPNativeInfo;
import com.tp.adx.sdk.bean.TPPayloadInfo;
import com.tp.adx.sdk.event.InnerSendEventMessage;
import com.tp.adx.sdk.ui.views.InnerMediaView;

/* Stand-in for the TradPlus ADX SDK class of this name: an ad SDK that is not served. It holds only the members that the project's ads.ui.tasks pieces use and shows no ads. */
public class InnerNativeMgr {
    public InnerAdListener e;
    public AdSession i;
    public AdEvents j;
    public MediaEvents k;
    public Object l;
    public InnerSendEventMessage m;
    public TPPayloadInfo.SeatBid.Bid n;
    public InnerVideoAd o;
    public TPNativeInfo p;
    public InnerMediaView r;
    public boolean v;
    public ViewGroup w;
    public boolean timedOut;
    public ViewGroup watched;

    /** Whether the bid's show window has passed. */
    public boolean a(TPPayloadInfo.SeatBid.Bid bid) {
        // Ignores the bid and returns timedOut, where the SDK judges the bid.
        return timedOut;
    }

    /** Watches the view for a custom impression setting. */
    public void a(ViewGroup view) {
        // Only records the view; no impression tracking starts.
        watched = view;
    }
}
