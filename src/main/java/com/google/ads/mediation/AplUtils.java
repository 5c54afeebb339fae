/*
 * Builds mediation AdError values in one fixed domain, with a message derived from the code.
 */
package com.google.ads.mediation;

import com.google.android.gms.ads.AdError;

/** The errors AdapterV1 reports to AdMob, in the custom adapter's domain. */
public class AplUtils {
    /** 204 is AdMob's no-fill code. */
    public static AdError getAdError(int code) {
        // For example, 204 gives No fill and 3 gives Error 3.
        return new AdError(code, code == 204 ? "No fill" : "Error " + code, "com.custom.mediation");
    }
}
