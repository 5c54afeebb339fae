/*
 * Wraps a tracking request's callback: it logs each outcome and forwards it to an optional
 * downstream callback. A successful call with a null response is forwarded as failure 20007.
 */
package io.carty.bidad.sdk;

/**
 * tracking 跟踪请求
 */
public final class TrackingCallback extends HttpCallback {

    public final HttpCallback downstream;

    public TrackingCallback(HttpCallback downstream) {
        super();
        this.downstream = downstream;
    }

    @Override
    public final void onFailed(int errCode, String errMsg) {
        SdkLogger.log("CTTrackingHttpRequest", "CTTrackingHttpRequest onFailed, code: "+errCode+", msg: "+ errMsg);
        if(downstream != null) {
            downstream.onFailed(errCode, errMsg);
        }
    }

    @Override
    public final void onSuccess(int responseCode, String response) {
        SdkLogger.log("CTTrackingHttpRequest", "CTTrackingHttpRequest onSuccess, responseCode: "+ responseCode+", response: "+ response);
        if (downstream == null) {
            return;
        }
        // A null body is forwarded as failure code 20007 even when the HTTP call succeeded.
        if (response != null) {
            this.downstream.onSuccess(responseCode, response);
        } else {
            this.downstream.onFailed(20007, "response is null");
        }
    }
}
