/*
 * Logs the HTTP outcome of a reward callback under the CTRewardHttpRequest tag; neither path
 * retries or notifies anything else.
 */
package io.carty.bidad.sdk;

public final class RewardHttpCallback extends HttpCallback {
    @Override // io.carty.bidad.sdk.HttpCallback
    public final void onFailed(int responseCode, String response) {
        SdkLogger.log("CTRewardHttpRequest", "CTRewardHttpRequest onFailed responseCode: " + responseCode + " response: " + response);
    }

    @Override // io.carty.bidad.sdk.HttpCallback
    public final void onSuccess(int responseCode, String response) {
        SdkLogger.log("CTRewardHttpRequest", "CTRewardHttpRequest onSuccess responseCode: " + responseCode + " response: " + response);
    }
}
