package io.carty.bidad.sdk;

import java.io.Closeable;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Reads lines ending in '\n' from a file stream through an 8192-byte buffer. Bytes from pos up to
 * limit are read but not yet returned, and every public call locks on the input stream.
 */
public final class LineReader implements Closeable {
    private static final char LF = '\n';
    private static final char CR = '\r';
    public final Charset charset;
    public final FileInputStream input;
    public byte[] buffer;
    public int pos;
    public int limit;

    /**
     * Constructs a new {@code LineReader} with an 8192-byte buffer and the
     * specified {@link Charset}.
     *
     * @param in
     *            the {@link FileInputStream} to read from.
     * @param charset
     *            the charset to use for decoding; has to be
     *            {@link CharsetConstants#SUPPORTED_CHARSET}.
     * @throws NullPointerException
     *             if {@code charset} is {@code null}.
     * @throws IllegalArgumentException
     *             if {@code charset} is not the supported charset.
     */
    public LineReader(FileInputStream in, Charset charset) {
        // Fails with NullPointerException before equals() is called, so a null charset never
        // reaches the check below.
        charset.getClass(); // explicit NullPointerException
        if (!charset.equals(CharsetConstants.SUPPORTED_CHARSET)) {
            throw new IllegalArgumentException("Unsupported encoding");
        }
        this.input = in;
        this.charset = charset;
        this.buffer = new byte[8192];
    }

    /**
     * Closes this reader. This implementation closes the source stream
     * and releases the buffer. Nothing is done if this reader has already been
     * closed.
     *
     * @throws IOException
     *             if an error occurs while closing this reader.
     */
    @Override
    public final void close() throws IOException {
        // Locks on the same stream as readLine, so closing cannot interleave with a read. A null
        // buffer marks the reader closed, which makes a second close do nothing.
        synchronized (input) {
            if (buffer != null) {
                buffer = null;
                input.close();
            }
        }
    }

    /**
     * Returns the next line of text available from this reader. A line is
     * represented by zero or more characters followed by {@code '\n'}. A
     * {@code '\r'} directly before it is removed when the whole line is found
     * in the buffer. The line does not include the {@code '\n'}.
     *
     * @return the contents of the line.
     * @throws EOFException
     *             if the end of the stream is reached before a {@code '\n'}.
     * @throws IOException
     *             if the reader is already closed or some other I/O error
     *             occurs.
     */
    public final String readLine() throws IOException {
        synchronized (input) {
            if (buffer == null) {
                throw new IOException("LineReader is closed");
            }
            // Read more data if the buffer is empty
            if (pos >= limit) {
                fillBuf();
            }
            // Try to find LF in the buffer
            for (int end = pos; end != limit; end++) {
                byte bt = buffer[end];
                if (bt == LF) {
                    int lineEnd = end;
                    // Remove CR if necessary
                    if (end != pos && buffer[end - 1] == CR) {
                        lineEnd--;
                    }
                    String res = new String(this.buffer, this.pos, lineEnd
                            - this.pos, charset.name());
                    // Moves past the LF, so the next call starts at the following line.
                    pos = ++end;
                    return res;
                }
            }
            // Let's anticipate up to 80 characters on top of those already read
            CharsetByteStream out = new CharsetByteStream(
                    this, (limit - pos) + 80);
            while (true) {
                // Write the current buffer to the out stream
                out.write(this.buffer, this.pos, this.limit - this.pos);
                // Mark unfilled
                this.limit = -1;
                // Read more data
                int read = this.input.read(buffer, 0, this.buffer.length);
                // At end of stream the partly collected line is dropped. Text after the last '\n'
                // is never returned.
                if (read == -1) {
                    throw new EOFException();
                }
                pos = 0;
                limit = read;
                // Try to find LF else read again
                for (int end = pos; end != limit; end++) {
                    byte bt = buffer[end];
                    if (bt == LF) {
                        // Skips an empty write when the LF is the first byte of the new chunk.
                        if (end != pos) {
                            out.write(buffer, pos, end - pos);
                        }
                        pos = ++end;
                        return out.toString();
                    }
                }
            }
        }
    }

    /**
     * Refills the whole buffer from the input stream and resets the position.
     *
     * @throws EOFException
     *             if the end of the stream has been reached.
     * @throws IOException
     *             if an IOException occurs while reading from {@code input}.
     */
    private void fillBuf() throws IOException {
        // read() may return fewer bytes than the buffer holds, and limit records how many arrived.
        int result = input.read(buffer, 0, buffer.length);
        if (result == -1) {
            throw new EOFException();
        }
        pos = 0;
        limit = result;
    }
}
