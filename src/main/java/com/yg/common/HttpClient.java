/*
 * Blocking HTTP GET and form POST over HttpURLConnection. Each request is tried up to three times,
 * with five-second connect and read timeouts and a one-second pause after each failed attempt. The
 * response body is returned on status 200, and null is returned on a parameter error or after
 * three failures. On Android these calls must run off the main thread.
 */
package com.yg.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public abstract class HttpClient {
    /**
     * Keys and values are both UTF-8 URL-encoded, and a null value becomes empty. For example
     * {a:"x y", b:null} gives "a=x+y&b=". Pair order follows the map's iteration order.
     */
    public static String buildQuery(Map<String, Object> params) throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (builder.length() > 0) builder.append("&");
            builder.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            builder.append("=");
            Object value = entry.getValue();
            builder.append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
        }
        return builder.toString();
    }

    public static String httpGet(String urlString, Map<String, Object> params) {
        try {
            if (params != null && !params.isEmpty()) {
                // "?" is added without checking, so urlString must not already carry a query.
                urlString += "?" + buildQuery(params);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // An encoding failure returns null before any request is made.
            return null;
        }

        // 重试机制
        for (int i = 0; i < 3; i++) {  // 尝试最多3次
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(urlString);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setConnectTimeout(5000);
                urlConnection.setReadTimeout(5000);

                int responseCode = urlConnection.getResponseCode();
                // Only exactly 200 counts as success; any other status falls through to the pause
                // and the next attempt.
                if (responseCode == 200) {
                    InputStream inputStream = urlConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();

                    String line;
                    // readLine strips line breaks, so a multi-line body is joined into one line.
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }

                    bufferedReader.close();
                    inputStream.close();
                    urlConnection.disconnect();

                    return stringBuilder.toString();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

            // The pause also runs after the third attempt, so a total failure costs about three
            // extra seconds. An interruption is swallowed and the loop goes on.
            try {
                Thread.sleep(1000);  // 延迟1秒后重试
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public static String httpPost(String urlString, Map<String, Object> params) {
        return httpPost(urlString, params, null);
    }

    /**
     * The same POST with extra request headers; null means none.
     */
    public static String httpPost(String urlString, Map<String, Object> params, Map<String, String> headers) {
        // With no params the body stays empty, but the POST is still sent.
        String postBody = "";
        if (params != null && !params.isEmpty()) {
            StringBuilder postBodyBuilder = new StringBuilder();
            for (Map.Entry<String, Object> param : params.entrySet()) {
                if (postBodyBuilder.length() != 0) {
                    postBodyBuilder.append('&');
                }
                try {
                    // Unlike buildQuery, keys are not encoded, and a null value throws inside the
                    // try, so the method returns null before sending.
                    postBodyBuilder.append(param.getKey());
                    postBodyBuilder.append('=');
                    String value = param.getValue().toString();
                    postBodyBuilder.append(URLEncoder.encode(value, "UTF-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
            postBody = postBodyBuilder.toString();
        }


        for (int i = 0; i < 3; i++) {  // 最多尝试3次
            HttpURLConnection urlConnection = null;

            try {
                URL url = new URL(urlString);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setConnectTimeout(5000);
                urlConnection.setReadTimeout(5000);
                urlConnection.setDoOutput(true);
                // Caller headers are applied after these defaults, so a header with the same name
                // replaces them.
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                urlConnection.setRequestProperty("charset", "utf-8");
                if (headers != null) {
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        urlConnection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }

                // The body has to be fully written before getResponseCode() sends the request;
                // try-with-resources closes the stream first.
                try (OutputStream os = urlConnection.getOutputStream()) {
                    byte[] input = postBody.getBytes("UTF-8");
                    os.write(input, 0, input.length);
                }

                int responseCode = urlConnection.getResponseCode();
                // Any status other than 200 falls through to the retry pause.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    try (InputStream inputStream = urlConnection.getInputStream();
                         BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream))) {

                        StringBuilder stringBuilder = new StringBuilder();

                        String line;
                        while ((line = bufferedReader.readLine()) != null) {
                            stringBuilder.append(line);
                        }

                        return stringBuilder.toString();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                Thread.sleep(1000);  // 每次尝试失败后等待1秒再重试
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return null;  // 3次尝试之后仍无法成功
    }
}
