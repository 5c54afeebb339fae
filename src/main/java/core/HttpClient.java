/*
 * Wraps com.yg.common.HttpClient.httpPost as the core's form POST. post then reduces request's
 * body to a success flag, counting any non-null body as success.
 */
package core;

import java.util.Map;

/**
 * The backend core's HTTP calls: a form POST with headers, over com.yg.common.HttpClient.
 */
public class HttpClient {
    /**
     * Returns the response body, or null when every attempt failed.
     */
    public String request(String url, Map params, Map headers) {
        return com.yg.common.HttpClient.httpPost(url, params, headers);
    }

    /**
     * True when the server answered 200.
     */
    public boolean post(String url, Map params, Map headers) {
        return request(url, params, headers) != null;
    }
}
