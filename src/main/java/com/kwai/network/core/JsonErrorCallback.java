/*
 * A Runnable that reports a JSON decoding failure: it logs the exception, then calls the
 * callback's onFailure with the request and the response metadata.
 */
package com.kwai.network.core;

public final class JsonErrorCallback implements Runnable {
    public final NetworkCallback networkCallback;
    public final Exception exception;
    public final NetworkRequest request;
    public final NetworkResponse.ResponseMeta responseMeta;

    public JsonErrorCallback(NetworkCallback networkCallback, Exception exception, NetworkRequest request, NetworkResponse.ResponseMeta responseMeta) {
        this.networkCallback = networkCallback;
        this.exception = exception;
        this.request = request;
        this.responseMeta = responseMeta;
    }

    @Override
    public final void run() {
        Logger.error("NetworkService", this.exception.getMessage(), this.exception);
        // The original exception is wrapped as the cause of a new RuntimeException, so the
        // callback sees a fixed message with the underlying error kept attached.
        this.networkCallback.getCallback().onFailure(this.request, new RuntimeException("Json.fromJson error", this.exception), this.responseMeta);
    }
}
