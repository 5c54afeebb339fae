package com.iab.omid.library.cartyio.adsession;

/* Stand-in for the IAB Open Measurement SDK (Carty build) class of this name: an outside library that is not served. It only keeps the session state the Carty code sets; it measures nothing. */
public class Partner {
    public final String name;
    public final String version;

    private Partner(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public static Partner createPartner(String name, String version) {
        // Unchecked; the real SDK throws on empty name or version.
        return new Partner(name, version);
    }
}
