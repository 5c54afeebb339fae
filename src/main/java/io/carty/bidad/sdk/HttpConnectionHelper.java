/*
 * Builds and drives HttpURLConnection requests. openConnection applies a shared setup: 20-second
 * timeouts, no caching, default and caller headers. postData uses it to send a body, gzipping the
 * body when the caller's headers ask for that. openWithRedirects uses it for GET requests and
 * follows 3xx replies itself. Each method catches and prints exceptions instead of throwing, so
 * callers get a connection or null and must check the response themselves.
 */
package io.carty.bidad.sdk;

import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

/**
 * Opens HttpUrlConnections, sends POST bodies and
 * follows redirects manually.
 */
public abstract class HttpConnectionHelper {

    /**
     * Writes the body and returns the connection without reading the response, leaving the status
     * and input stream to the caller. An exception after the connection opens is printed, and the
     * connection is still returned.
     */
    public static HttpURLConnection postData(byte[] data, String urlStr, HashMap headers) {
        HttpURLConnection connection = null;
        DataOutputStream outStream = null;

        try {
            URL url = new URL(urlStr);
            connection = openConnection(url, "POST", headers);
            if (connection == null) {
                return null;
            }

            connection.setDoOutput(true);
            connection.connect();

            if (data != null) {
                // Post with gzip
                if (headers != null && headers.containsKey("Content-Encoding")) {
                    String encoding = (String) headers.get("Content-Encoding");
                    // Only a Content-Encoding value of gzip, in any letter case, triggers
                    // compression. finish writes the gzip trailer before the bytes are taken, and
                    // the compressed bytes then replace data.
                    if (encoding != null && encoding.equalsIgnoreCase("gzip")) {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        GZIPOutputStream gzipOutputStream = new GZIPOutputStream(baos);
                        gzipOutputStream.write(data);
                        gzipOutputStream.finish();
                        gzipOutputStream.close();
                        data = baos.toByteArray();
                        if (SdkLogger.isEnabled()) {
                            Log.d("CTHttpUrlConnection", "gzip encode");
                        }
                    }
                }
                outStream = new DataOutputStream(connection.getOutputStream());
                outStream.write(data);
                outStream.flush();
            } else {
                // A null body still opens the output stream and writes zero bytes, so the POST
                // goes out with an empty body.
                outStream = new DataOutputStream(connection.getOutputStream());
                outStream.writeBytes("");
                outStream.flush();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally, so it is closed even after a failed write. The
            // connection itself stays open for the caller.
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return connection;
    }

    /**
     * With followRedirect false, this makes a single GET. With it true, each 300, 301, 302, 303,
     * 307 or 308 reply is disconnected and its Location requested next, for at most 21 requests.
     * Any other status ends the loop and returns that connection open.
     */
    public static HttpURLConnection openWithRedirects(String urlStr, boolean followRedirect, HashMap headers) {
        HttpURLConnection connection = null;
        try {
            if (followRedirect) {
                int MAX_REDIRECT = 20;
                int numOfRedirects = 0;
                URL url = new URL(urlStr);
                while (numOfRedirects <= MAX_REDIRECT) {
                    connection = openConnection(url, "GET", headers);
                    if (connection == null) {
                        return null;
                    }
                    connection.connect();
                    int responseCode = connection.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_MULT_CHOICE ||
                            responseCode == HttpURLConnection.HTTP_MOVED_PERM ||
                            responseCode == HttpURLConnection.HTTP_MOVED_TEMP ||
                            responseCode == HttpURLConnection.HTTP_SEE_OTHER ||
                            responseCode == 307 ||
                            responseCode == 308) {
                        String newUrlStr = connection.getHeaderField("Location");
                        connection.disconnect();
                        // new URL(url, Location) resolves a relative Location against the URL just
                        // requested. A missing header, or a target that is not http or https,
                        // stops the following.
                        url = newUrlStr == null ? null : new URL(url, newUrlStr);
                        if (url != null) {
                            String protocol = url.getProtocol();
                            if (!"https".equals(protocol) && !"http".equals(protocol)) {
                                url = null;
                            }
                        }
                        if (url == null) {
                            // illegal url
                            break;
                        }
                    } else {
                        break;
                    }
                    numOfRedirects++;
                }
            } else {
                URL url = new URL(urlStr);
                connection = openConnection(url, "GET", headers);
                if (connection == null) {
                    return null;
                }
                connection.connect();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return connection;
    }

    /**
     * Returns null for an empty method. Otherwise it returns the configured connection before it
     * connects, or a partly configured one if setup throws.
     */
    public static HttpURLConnection openConnection(
            URL url, String requestMethod, HashMap headers) {
        if (TextUtils.isEmpty(requestMethod)) {
            return null;
        }

        HttpURLConnection connection = null;
        try {
            // Open it
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            if (urlConnection == null) {
                if (SdkLogger.isEnabled()) {
                    Log.e("CTHttpUrlConnection", "openUrlConnection is null");
                }
                return null;
            }
            connection = urlConnection;

            // Apply settings
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod(requestMethod);
            // Connecting and reading each time out after 20,000 ms.
            int requestTimeout = 1000 * 20;
            connection.setConnectTimeout(requestTimeout);
            connection.setReadTimeout(requestTimeout);
            // Disable automatic redirect, will follow redirects manually
            if (TextUtils.equals(requestMethod, "GET")) {
                connection.setInstanceFollowRedirects(false);
            }
            // Set headers
            HashMap tmpHeaders = new HashMap();
            if (headers != null) {
                tmpHeaders.putAll(headers);
            }

            // The defaults are set first, so a caller header with the same name replaces them.
            // Caller entries with an empty name or value are skipped.
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("User-Agent", AppInfo.getInstance().getUserAgent());
            if (!tmpHeaders.isEmpty()) {
                if (SdkLogger.isEnabled()) {
                    Log.e("CTHttpUrlConnection", "headers:" + tmpHeaders);
                }
                Set<String> keys = tmpHeaders.keySet();
                for (String key : keys) {
                    if (!TextUtils.isEmpty(key)) {
                        String value = (String) tmpHeaders.get(key);
                        if (!TextUtils.isEmpty(value)) {
                            connection.setRequestProperty(key, value);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return connection;
    }
}
