package com.tp.adx.sdk.event;

import java.util.ArrayList;
import java.util.List;

/* Stand-in for the TradPlus ADX SDK class of this name: an ad SDK that is not served. It holds only the members that the project's ads.ui.tasks pieces use and shows no ads. */
public class InnerSendEventMessage {
    /** The events reported so far, in order. */
    public final List<String> sent = new ArrayList<>();

    /**
     * Only records the event; the SDK reports it.
     */
    public void sendShowEndAd(int code) {
        sent.add("showEnd:" + code);
    }

    public void sendUnClickable(Object x, Object y, String area, String url) {
        sent.add("unClickable:" + area + ":" + url);
    }
}
