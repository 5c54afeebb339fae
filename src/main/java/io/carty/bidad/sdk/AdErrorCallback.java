/*
 * Turns the outcome of the bid HTTP request into loader calls. A failure becomes a CTAdError plus
 * a reason code for failWithCode. A successful body is parsed by the loader and, once accepted,
 * reported as a finished network load before ad parsing starts.
 */
package io.carty.bidad.sdk;

import io.carty.bidad.sdk.openapi.CTAdError;

/**
 * Handles the bid request result.
 */
public final class AdErrorCallback extends HttpCallback {

    public final BaseAdLoader adLoader;

    public AdErrorCallback(BaseAdLoader adLoader) {
        this.adLoader = adLoader;
    }

    @Override
    public final void onFailed(final int code, final String msg) {
        // The reason code defaults to 2; code 20004 maps to 3 and 20003 to 7, so onFailed(20003,
        // msg) calls failWithCode with 7.
        int rc = 2;
        if (code == 20004) {
            rc = 3;
        } else if (code == 20003) {
            rc = 7;
        }
        adLoader.failWithCode(new CTAdError(code, msg), rc);
    }

    @Override
    public final void onSuccess(final int code, final String response) {
        try {
            if (adLoader.parseBidResponse(response)) {
                AdEventTracker eventReport = adLoader.eventReport;
                if (eventReport != null) {
                    eventReport.reportNetworkLoadEnd(1, null);
                }
                adLoader.parseAd();
            }
        } catch (Throwable e) {
            // Any exception from parsing or reporting becomes error 20007 with reason code 2.
            adLoader.failWithCode(new CTAdError(20007, "ad parse error"), 2);
        }
    }
}
