/*
 * Adapts the HTTP layer's callback to an OpenResponseCallback through HttpCallbackHelper, passing
 * codes, messages and response text through unchanged.
 */
package io.carty.bidad.sdk;

public final class OpenHttpCallback extends HttpCallback {
  public final OpenResponseCallback responseCallback;

  public OpenHttpCallback(SimpleAd ad, OpenResponseCallback responseCallback) {
    this.responseCallback = responseCallback;
  }

  @Override
  public final void onFailed(int code, String msg) {
    // Each outcome is logged, then forwarded to the response callback.
    SdkLogger.log("CTOpenHttpRequest", "CTOpenHttpRequest onFailed, code: " + code + ", msg: " + msg);
    HttpCallbackHelper.callbackError(code, msg, responseCallback);
  }

  @Override
  public final void onSuccess(int responseCode, String response) {
    // The message carries the whole response body, so large responses produce long log lines.
    SdkLogger.log(
        "CTOpenHttpRequest",
        "CTOpenHttpRequest onSuccess, responseCode: " + responseCode + ", response: " + response);
    HttpCallbackHelper.callbackSuccess(responseCode, response, responseCallback);
  }
}
