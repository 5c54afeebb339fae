/*
 * Closes every non-null stream in the array in order, ignoring checked exceptions so that one
 * failure does not stop the rest.
 */
package io.carty.bidad.sdk;

import java.io.Closeable;
import java.io.InputStream;
import java.nio.charset.Charset;

public final class StreamCloser implements Closeable {

    public final InputStream[] streams;

    public StreamCloser(InputStream[] streams) {
        this.streams = streams;
    }

    @Override
    public void close() {
        for (Closeable closeable : streams) {
            Charset charset = CharsetConstants.SUPPORTED_CHARSET;
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (RuntimeException ex) {
                    // A RuntimeException is rethrown at once, which ends the loop and leaves later
                    // streams unclosed.
                    throw ex;
                } catch (Exception ignored) {
                    // Ignored.
                }
            }
        }
    }
}
