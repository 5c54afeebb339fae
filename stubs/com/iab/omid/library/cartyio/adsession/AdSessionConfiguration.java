package com.iab.omid.library.cartyio.adsession;

/* Stand-in for the IAB Open Measurement SDK (Carty build) class of this name: an outside library that is not served. It only keeps the session state the Carty code sets; it measures nothing. */
public class AdSessionConfiguration {
    public final CreativeType creativeType;
    public final ImpressionType impressionType;

    private AdSessionConfiguration(CreativeType creativeType, ImpressionType impressionType) {
        this.creativeType = creativeType;
        this.impressionType = impressionType;
    }

    public static AdSessionConfiguration createAdSessionConfiguration(CreativeType creativeType, ImpressionType impressionType,
                                                                      Owner impressionOwner, Owner mediaEventsOwner, boolean isolateVerificationScripts) {
        // Drops owners and isolation flag; the real SDK throws if impressionOwner is NONE.
        return new AdSessionConfiguration(creativeType, impressionType);
    }
}
