/*
 * Reads lines of text from a byte stream through a fixed-size buffer in the single charset
 * CacheCharsets.supported. readLine returns the bytes up to the next newline, without the newline
 * or a trailing carriage return, and gathers bytes across refills when a line is longer than the
 * buffered data. Reads and close both lock on the stream. After close drops the buffer, reads fail
 * with IOException.
 */
package com.kwai.network.core;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class LineReader implements Closeable {

  public final InputStream stream;
  public final Charset charset;
  public byte[] buffer;
  public int pos;
  public int end;

  public LineReader(InputStream in, int capacity, Charset charset) {
    if (in == null || charset == null) {
      // A null stream or charset fails here with NullPointerException.
      throw null;
    }
    if (capacity <= 0) {
      throw new IllegalArgumentException("capacity <= 0");
    }
    if (!(charset.equals(CacheCharsets.supported))) {
      throw new IllegalArgumentException("Unsupported encoding");
    }

    this.stream = in;
    this.charset = charset;
    this.buffer = new byte[capacity];
  }

  public final void fillBuffer() throws IOException {
    int result = stream.read(buffer, 0, buffer.length);
    if (result == -1) {
      throw new EOFException();
    }
    pos = 0;
    end = result;
  }

  public String readLine() throws IOException {
    synchronized (stream) {
      if (buffer == null) {
        throw new IOException("LineReader is closed");
      }

      if (pos >= end) {
        fillBuffer();
      }
      for (int i = pos; i != end; ++i) {
        if (buffer[i] == '\n') {
          // For buffered bytes ab\r\ncd starting at pos 0, the newline is at index 3, so lineEnd
          // is 2, ab is returned and pos moves to 4.
          int lineEnd = (i != pos && buffer[i - 1] == '\r') ? i - 1 : i;
          String res = new String(buffer, pos, lineEnd - pos, charset.name());
          pos = i + 1;
          return res;
        }
      }

      ByteArrayOutputStream out =
          new ByteArrayOutputStream(end - pos + 80) {
            @Override
            public String toString() {
              // A carriage return can end one buffer while its newline starts the next, so it is
              // stripped here rather than in the scan.
              int length = (count > 0 && buf[count - 1] == '\r') ? count - 1 : count;
              try {
                return new String(buf, 0, length, charset.name());
              } catch (UnsupportedEncodingException e) {
                throw new AssertionError(e);
              }
            }
          };

      for (;;) {
        out.write(buffer, pos, end - pos);
        // If fillBuffer throws EOFException, the partial line is dropped, and an end of -1 makes
        // the next readLine refill before it scans.
        end = -1;
        fillBuffer();
        for (int i = pos; i != end; ++i) {
          if (buffer[i] == '\n') {
            if (i != pos) {
              out.write(buffer, pos, i - pos);
            }
            pos = i + 1;
            return out.toString();
          }
        }
      }
    }
  }

  @Override
  public void close() {
    synchronized (stream) {
      if (buffer != null) {
        buffer = null;
        AllianceUtils.closeQuietly(stream);
      }
    }
  }
}
