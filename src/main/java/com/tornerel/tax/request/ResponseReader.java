/*
 * When Content-Encoding is missing it does not equal gzip, so the raw stream is returned; the
 * caller closes whichever stream it gets.
 */
package com.tornerel.tax.request;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.zip.GZIPInputStream;

/**
 * Opens the body of an answered request, unpacking it when the server sent it gzip-encoded.
 */
public final class ResponseReader {
    private ResponseReader() {
    }

    public static InputStream read(HttpURLConnection conn) throws IOException {
        InputStream body = conn.getInputStream();
        return "gzip".equalsIgnoreCase(conn.getContentEncoding()) ? new GZIPInputStream(body) : body;
    }
}
