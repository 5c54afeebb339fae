/*
 * Offers one static helper that drains a stream into a string.
 */
package com.tornerel.tax.core.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Stream helpers of the TorneRel SDK.
 */
public final class StreamUtils {
    private StreamUtils() {
    }

    /**
     * Reads the stream to its end, closes it and decodes the bytes with the given charset.
     */
    public static String readString(InputStream in, Charset charset) throws IOException {
        // try-with-resources closes the stream even when a read throws.
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // All bytes are gathered before decoding, so a multi-byte character split across two
            // reads still decodes whole.
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), charset);
        }
    }
}
