/*
 * Logs each HTTP result under the CTEventHttpRequest tag, then forwards it to an optional wrapped
 * callback.
 */
package io.carty.bidad.sdk;

public final class DelegatingHttpCallback extends HttpCallback {
    /**
     * May be null, in which case results are only logged.
     */
    public final HttpCallback delegate;
    public DelegatingHttpCallback(HttpCallback callback) {
        this.delegate = callback;
    }

    @Override // io.carty.bidad.sdk.HttpCallback
    public final void onFailed(int code, String response) {
        // Logging comes before forwarding, so the line appears even if the delegate throws.
        SdkLogger.log("CTEventHttpRequest", "CTEventHttpRequest error code = " + code + " msg = " + response);
        if (this.delegate != null) {
            this.delegate.onFailed(code, response);
        }
    }

    @Override // io.carty.bidad.sdk.HttpCallback
    public final void onSuccess(int code, String response) {
        SdkLogger.log("CTEventHttpRequest", "CTEventHttpRequest success responseCode = " + code + " response = " + response);
        if (this.delegate != null) {
            this.delegate.onSuccess(code, response);
        }
    }
}
