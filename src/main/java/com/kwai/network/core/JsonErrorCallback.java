package com.kwai.network.core;

/**
 * Reports a JSON parse failure. The cause is logged, then passed to the callback wrapped in a
 * RuntimeException.
 */
public final class JsonErrorCallback implements Runnable {
    public final NetworkCallback networkCallback;
    public final Exception exception;
    public final NetworkApi.NetworkRequest request;
    public final NetworkApi.Callback.ResponseMeta responseMeta;

    public JsonErrorCallback(NetworkCallback networkCallback, Exception exception, NetworkApi.NetworkRequest request, NetworkApi.Callback.ResponseMeta responseMeta) {
        this.networkCallback = networkCallback;
        this.exception = exception;
        this.request = request;
        this.responseMeta = responseMeta;
    }

    @Override
    public final void run() {
        // exception must be non-null, since getMessage is called on it directly.
        Logger.error("NetworkService", this.exception.getMessage(), this.exception);
        this.networkCallback.callback.onFailure(this.request, new RuntimeException("Json.fromJson error", this.exception), this.responseMeta);
    }
}
