/*
 * Runs every request on one cached thread pool shared by all instances. setSpec must come before
 * send. send captures the current spec, so a later setSpec does not change a request already
 * queued. The worker applies method, timeouts, headers and body, passes the connection to
 * onResponse, and disconnects once the callback returns.
 */
package com.tornerel.tax.request;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends one HTTP request, described by its spec, off the calling thread and hands the connection
 * to the spec's onResponse (null when the request could not be sent).
 */
public class HttpRequest {
    private static final ExecutorService NETWORK = Executors.newCachedThreadPool();
    private RequestSpec spec;

    public interface RequestSpec {
        enum HttpMethod { GET, POST }

        HttpMethod method();

        String url();

        byte[] body();

        Map<String, String> headers();

        int timeout();

        /**
         * send always passes false for fromCache.
         */
        void onResponse(HttpURLConnection conn, boolean fromCache);
    }

    public void setSpec(RequestSpec spec) {
        this.spec = spec;
    }

    public void send() {
        final RequestSpec request = spec;
        NETWORK.execute(() -> {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(request.url()).openConnection();
                conn.setRequestMethod(request.method().name());
                // The same value, in milliseconds, bounds both connecting and each read; 0 means
                // no limit.
                conn.setConnectTimeout(request.timeout());
                conn.setReadTimeout(request.timeout());
                if (request.headers() != null) {
                    for (Map.Entry<String, String> header : request.headers().entrySet()) {
                        conn.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
                // Without a body nothing is sent here. The connection is made when onResponse
                // first reads the response, so a connect failure then surfaces inside the callback
                // rather than as a null connection.
                if (request.body() != null) {
                    conn.setDoOutput(true);
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(request.body());
                    }
                }
            } catch (IOException e) {
                if (conn != null) {
                    conn.disconnect();
                }
                request.onResponse(null, false);
                return;
            }
            try {
                request.onResponse(conn, false);
            } finally {
                // The callback must finish reading before it returns, because the connection is
                // closed right after it, even if it throws.
                conn.disconnect();
            }
        });
    }
}
