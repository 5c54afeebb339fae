/*
 * Collects bytes and decodes them with the LineReader's charset, dropping one trailing carriage
 * return.
 */
package io.carty.bidad.sdk;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

public final class CharsetByteStream extends ByteArrayOutputStream {
  public final LineReader charsetHolder;

  public CharsetByteStream(LineReader charsetHolder, int initialSize) {
    super(initialSize);
    this.charsetHolder = charsetHolder;
  }

  @Override
  public final String toString() {
    // Example: bytes 'a', 'b', '\r' give a count of 3 and a length of 2, so toString returns "ab".
    int length = count;
    if (count > 0 && buf[count - 1] == '\r') {
      length = count - 1;
    }

    try {
      return new String(buf, 0, length, charsetHolder.charset.name());
    } catch (UnsupportedEncodingException e) {
      throw new AssertionError(e); // Should never happen
    }
  }
}
