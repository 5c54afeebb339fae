package com.iab.omid.library.tradplus.adsession.media;

/* Stand-in for the IAB Open Measurement SDK (TradPlus build) class of this name: an outside library that is not served. It only keeps the session state that is set; it measures nothing. */
public enum Position {
    /**
     * Only STANDALONE of the OM SDK's ad positions exists here.
     */
    STANDALONE
}
