/*
 * Fires GET tracking requests. The URL is checked first, and if it cannot be parsed it is
 * percent-encoded before a StringRequestTask runs with a TrackingCallback wrapper. requestUrlAsync
 * moves this work to the worker executor.
 */
package io.carty.bidad.sdk;

import android.net.Uri;
import android.text.TextUtils;

import java.net.URL;

/**
 * tracking 跟踪请求
 */
public final class TrackingRequester {

    public final void requestUrl(String url, HttpCallback httpCallback) {
        String safeUrl;
        try {
            // A URL that fails to parse is encoded while keeping ":/?&=", so "a b" becomes
            // "a%20b".
            new URL(url).toURI();
            safeUrl = url;
        } catch (Throwable t) {
            // 非法的 url 进行编码后再请求
            safeUrl = Uri.encode(url, ":/?&=");
        }
        SdkLogger.log("CTTrackingHttpRequest url:" + url + " safeUrl:" + safeUrl);
        StringRequestTask request = new StringRequestTask(safeUrl, new TrackingCallback(httpCallback));
        request.method = "GET";
        request.async = true;
        request.execute();
    }

    public final void requestUrlAsync(String url, HttpCallback httpCallback) {
        if (TextUtils.isEmpty(url)) {
            // An empty URL fails at once on the caller's thread with code 0. httpCallback must be
            // non-null here.
            httpCallback.onFailed(0, "url is null");
            return;
        }
        AppExecutors.getInstance().workerExecutor.execute(() -> {
            requestUrl(url, httpCallback);
        });
    }
}
