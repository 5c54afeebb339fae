/*
 * Logs each HTTP result under the CTBidHttpRequest tag, then passes the same failure or success
 * code and body on to the wrapped callback through HttpCallbackHelper, so the wrapped callback
 * sees the outcome unchanged.
 */
package io.carty.bidad.sdk;

public final class BidHttpCallback extends HttpCallback {

    public final HttpCallback delegate;

    public BidHttpCallback(BidRequester bidRequester, HttpCallback callback) {
        this.delegate = callback;
    }

    @Override
    public void onFailed(int code, String message) {
        SdkLogger.log("CTBidHttpRequest", "CTBidHttpRequest onFailed, code: " + code + ", msg: " + message);
        HttpCallbackHelper.callbackError(code, message, delegate);
    }

    @Override
    public void onSuccess(int code, String response) {
        SdkLogger.log("CTBidHttpRequest", "CTBidHttpRequest onSuccess, responseCode: " + code + ", response: " + response);
        HttpCallbackHelper.callbackSuccess(code, response, delegate);
    }
}
