package com.tp.adx.sdk;

import android.view.ViewGroup;

import com.iab.omid.library.tradplus.adsession.AdSession;
import com.tp.adx.sdk.bean.InnerVideoAd;
import com.tp.adx.sdk.bean.TPPayloadInfo;
import com.tp.adx.sdk.event.InnerSendEventMessage;
import com.tp.vast.VastVideoConfig;

/* Stand-in for the TradPlus ADX SDK class of this name: an ad SDK that is not served. It holds only the members that the project's ads.ui.tasks pieces use and shows no ads. */
public class InnerSplashMgr {
    public boolean A;
    public ViewGroup B;
    public InnerAdListener e;
    public AdSession k;
    public Object m;
    public InnerSendEventMessage n;
    public TPPayloadInfo.SeatBid.Bid o;
    public InnerVideoAd p;
    public boolean timedOut;
    public ViewGroup watched;

    /**
     * Ignores the bid and returns timedOut, where the SDK judges the bid.
     */
    public boolean a(TPPayloadInfo.SeatBid.Bid bid) {
        return timedOut;
    }

    public VastVideoConfig d() {
        return p == null ? null : p.getVastVideoConfig();
    }

    public void a(ViewGroup view) {
        watched = view;
    }
}
