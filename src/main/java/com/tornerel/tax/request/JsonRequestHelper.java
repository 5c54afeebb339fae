/*
 * Follows the same request flow as the plain HTTP helper but is built directly on ResponseReader,
 * whose own RequestSpec supplies the method, URL, body, headers and timeout. The entry points only
 * pick the method and body before delegating to execute, which attaches an anonymous spec to a new
 * ResponseReader and calls send. On a 200 status the body is read through ResponseReader.read,
 * decoded as UTF-8 and passed to onSuccess as an unparsed string. Any other status, a null
 * connection, or a thrown exception or Error ends in onFailure.
 */
package com.tornerel.tax.request;

import com.tornerel.tax.core.util.StreamUtils;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.Map;

public class JsonRequestHelper {
    public static final String TAG = "JsonRequestHelper";

    public static void post(String url, Map<String, String> headers, int timeout, JsonResponseCallback callback) {
        execute(url, ResponseReader.RequestSpec.HttpMethod.POST, headers, null, timeout, callback);
    }

    public static void get(String url, Map<String, String> headers, int timeout, JsonResponseCallback callback) {
        execute(url, ResponseReader.RequestSpec.HttpMethod.GET, headers, null, timeout, callback);
    }

    public static void postString(String url, Map<String, String> headers, String body, int timeout, JsonResponseCallback callback) {
        // getBytes uses the platform default charset, and a null body fails here before any
        // request is built.
        execute(url, ResponseReader.RequestSpec.HttpMethod.POST, headers, body.getBytes(), timeout, callback);
    }

    public static void postBytes(String url, Map<String, String> headers, byte[] body, int timeout, JsonResponseCallback callback) {
        execute(url, ResponseReader.RequestSpec.HttpMethod.POST, headers, body, timeout, callback);
    }

    /**
     * callback may be null; the outcome is then only printed when an exception occurs and is
     * otherwise dropped.
     */
    public static void execute(String url, final ResponseReader.RequestSpec.HttpMethod method,
                                final Map<String, String> headers, final byte[] body, final int timeout, final JsonResponseCallback callback) {
        ResponseReader request = new ResponseReader();
        request.setSpec(new ResponseReader.RequestSpec() {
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
                        // A throw while reading the body of a 200 leaves responseCode at 200, so
                        // onFailure can receive 200 rather than -1.
                        responseCode = conn.getResponseCode();
                        if (responseCode == 200) {
                            String response = StreamUtils.readString(ResponseReader.read(conn), Charset.forName("utf-8"));
                            if (callback != null) {
                                callback.onSuccess(response);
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

    /**
     * onSuccess receives the raw UTF-8 body text. If onSuccess itself throws, onResponse catches
     * it and then calls onFailure(200), so both methods can run for one response.
     */
    public interface JsonResponseCallback {
        void onFailure(int code);

        void onSuccess(String result);
    }
}
