/*
 * Sends HTTP requests through HttpRequest and hands the result to a callback as text. The four
 * entry points only choose the method and body, then delegate to execute. execute wraps the
 * arguments in an anonymous RequestSpec, attaches it to a new HttpRequest and calls send. The
 * spec's onResponse then checks the status. A 200 body is read through ResponseReader.read,
 * decoded as UTF-8 and passed to onSuccess; everything else goes to onFailure with the status
 * code.
 */
package com.tornerel.tax.request;

import com.tornerel.tax.core.util.StreamUtils;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.Map;

public class HttpRequestHelper {

    /**
     * Sends a POST with no body; get below differs only in the HTTP method.
     */
    public static void post(String url, Map<String, String> headers, int timeout, HttpResponseCallback callback) {
        execute(url, HttpRequest.RequestSpec.HttpMethod.POST, headers, null, timeout, callback);
    }

    public static void get(String url, Map<String, String> headers, int timeout, HttpResponseCallback callback) {
        execute(url, HttpRequest.RequestSpec.HttpMethod.GET, headers, null, timeout, callback);
    }

    /**
     * The body is turned into bytes with the platform default charset before sending, and it must
     * not be null because getBytes is called on it directly.
     */
    public static void postString(String url, Map<String, String> headers, String body, int timeout,
                           HttpResponseCallback callback) {
        execute(url, HttpRequest.RequestSpec.HttpMethod.POST, headers, body.getBytes(),
                timeout, callback);
    }

    public static void postBytes(String url, Map<String, String> headers, byte[] body, int timeout,
                          HttpResponseCallback callback) {
        execute(url, HttpRequest.RequestSpec.HttpMethod.POST, headers, body, timeout, callback);
    }

    /**
     * Each call builds its own HttpRequest, so separate calls share no request object. callback
     * may be null, in which case the outcome is only printed on exceptions and is otherwise
     * dropped.
     */
    public static void execute(String url, final HttpRequest.RequestSpec.HttpMethod method,
                                final Map<String, String> headers, final byte[] body, final int timeout, final HttpResponseCallback callback) {
        HttpRequest request = new HttpRequest();
        request.setSpec(new HttpRequest.RequestSpec() {
            @Override
            public HttpMethod method() {
                return method;
            }

            @Override
            public String url() {
                return url;
            }

            @Override
            public byte[] body() {
                return body;
            }

            @Override
            public Map<String, String> headers() {
                return headers;
            }

            @Override
            public int timeout() {
                return timeout;
            }

            // Any outcome other than HTTP 200 is reported as a failure; -1 when no status was obtained
            @Override
            public void onResponse(HttpURLConnection conn, boolean fromCache) {
                int responseCode = -1;
                if (conn != null) {
                    try {
                        // If reading the body throws after a 200 was read, responseCode stays 200,
                        // so onFailure receives 200 rather than -1; fromCache never changes the
                        // outcome.
                        responseCode = conn.getResponseCode();
                        if (responseCode == 200) {
                            String responseStr = StreamUtils.readString(ResponseReader.read(conn),
                                    Charset.forName("utf-8"));
                            if (callback != null) {
                                // onSuccess runs inside the try, so an exception or Error thrown
                                // by the callback itself is caught, printed, and followed by
                                // onFailure(200).
                                callback.onSuccess(responseStr);
                            }
                            return;
                        }
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                }
                if (callback != null) {
                    callback.onFailure(responseCode);
                }
            }
        });
        request.send();
    }

    public interface HttpResponseCallback {
        void onFailure(int code);

        void onSuccess(String body);
    }
}
