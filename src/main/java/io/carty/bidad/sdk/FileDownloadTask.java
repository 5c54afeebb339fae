/*
 * Runnable that fetches the URL held in the listener's identifier and reports the outcome through
 * the listener. A 200 response streams the body into listener.writeToCache, and its result picks
 * success or a save failure. A 302 is followed by hand, calling download again with the target
 * URL, and any other status fails with the server's message. Exceptions and errors are mapped to
 * the failure codes listed in the class comment.
 */
package io.carty.bidad.sdk;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Downloads listener.identifier and reports through the listener. Failure codes used: 3 socket timeout, 7
 * connect timeout, 2 for everything else.
 */
public final class FileDownloadTask implements Runnable {

    public final DownloadTask listener;

    public FileDownloadTask(DownloadTask callback) {
        listener = callback;
    }

    public void download(final String downloadUrl) {
        HttpURLConnection connection = null;
        final long startTime = System.currentTimeMillis();
        try {
            final URL url = new URL(downloadUrl);
            connection = (HttpURLConnection) url.openConnection();
            // Automatic redirects are turned off so that the 302 branch below chooses the next URL
            // itself.
            connection.setInstanceFollowRedirects(false);
            // 60000 ms, a 60-second limit that applies to connecting only.
            connection.setConnectTimeout(60000);
            connection.connect();
            final int responseCode = connection.getResponseCode();
            switch (responseCode) {
                case HttpURLConnection.HTTP_OK: {
                    final long size = connection.getContentLength();
                    final InputStream inputStream = connection.getInputStream();
                    // The listener consumes the stream, which is closed here afterwards whether or
                    // not writing succeeded.
                    final boolean result = listener.writeToCache(inputStream);
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    final long endTime = System.currentTimeMillis();
                    if (result) {
                        listener.notifySuccess();
                    } else {
                        listener.notifyFailure(2, "Save fail!");
                    }
                }
                break;
                case HttpURLConnection.HTTP_MOVED_TEMP: {
                    final String location = connection.getHeaderField("Location");
                    if (location != null) {
                        String dstUrl;
                        // A target starting with http, which also covers https, is used as is;
                        // anything else is appended to the current URL string.
                        if (location.startsWith("http")) {
                            dstUrl = location;
                        } else {
                            dstUrl = downloadUrl + location;
                        }
                        // Each redirect adds one level of recursion with its own connection. The
                        // finally block of that level disconnects it after the inner call returns.
                        download(dstUrl);
                    }
                }
                break;
                default:
                    listener.notifyFailure(2, connection.getResponseMessage());
                    break;
            }
        } catch (SocketTimeoutException e) {
            listener.notifyFailure(3, e.getMessage());
        } catch (ConnectTimeoutException e) {
            listener.notifyFailure(7, e.getMessage());
        } catch (Error e) {
            // An Error such as running out of memory requests garbage collection before reporting
            // code 2.
            Runtime.getRuntime().gc();
            listener.notifyFailure(2, e.getMessage());
        } catch (Exception e) {
            listener.notifyFailure(2, e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    public void run() {
        // These catches see only what escapes download's own handlers, for example a throwable
        // raised by a listener call inside them.
        try {
            download(listener.identifier);
        } catch (StackOverflowError error) {
            Runtime.getRuntime().gc();
            listener.notifyFailure(2, error.getMessage());
        } catch (OutOfMemoryError error) {
            Runtime.getRuntime().gc();
            listener.notifyFailure(2, error.getMessage());
        } catch (Exception e) {
            listener.notifyFailure(2, e.getMessage());
        }
    }

}
