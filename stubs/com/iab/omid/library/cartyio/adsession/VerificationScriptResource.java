package com.iab.omid.library.cartyio.adsession;

import java.net.URL;

/* Stand-in for the IAB Open Measurement SDK (Carty build) class of this name: an outside library that is not served. It only keeps the session state the Carty code sets; it measures nothing. */
public class VerificationScriptResource {
    public final String vendorKey;
    public final URL resourceUrl;
    public final String verificationParameters;

    private VerificationScriptResource(String vendorKey, URL resourceUrl, String verificationParameters) {
        this.vendorKey = vendorKey;
        this.resourceUrl = resourceUrl;
        this.verificationParameters = verificationParameters;
    }

    public static VerificationScriptResource createVerificationScriptResourceWithoutParameters(URL resourceUrl) {
        return new VerificationScriptResource(null, resourceUrl, null);
    }

    public static VerificationScriptResource createVerificationScriptResourceWithParameters(String vendorKey, URL resourceUrl, String parameters) {
        // No checks; the real SDK throws for an empty vendor key or parameters.
        return new VerificationScriptResource(vendorKey, resourceUrl, parameters);
    }
}
