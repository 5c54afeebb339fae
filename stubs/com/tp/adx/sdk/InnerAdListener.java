package com.tp.adx.sdk;

/* Stand-in for the TradPlus ADX SDK class of this name: an ad SDK that is not served. It holds only the members that the project's ads.ui.tasks pieces use and shows no ads. */
public interface InnerAdListener {
    void onAdImpression();
}
