package com.iab.omid.library.cartyio.adsession.media;

/* Stand-in for the IAB Open Measurement SDK (Carty build) class of this name: an outside library that is not served. It only keeps the session state the Carty code sets; it measures nothing. */
public enum InteractionType {
    CLICK
}
