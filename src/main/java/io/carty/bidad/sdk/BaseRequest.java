/*
 * Base for HTTP requests: it holds the url, callback, headers, method and body, and subclasses do
 * the sending in execute. setBody turns text into UTF-8 bytes. When encrypted is already true,
 * setBody replaces those bytes with the Base64 of their AES encryption, so the flag must be set
 * before the body. openDecodedStream chooses gzip or plain reading of a response.
 */
package io.carty.bidad.sdk;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import io.carty.bidad.sdk.internal.common.util.AESUtil;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;

public abstract class BaseRequest {

  public final String url;
  public final HttpCallback listener;
  public boolean encrypted = false;
  public boolean gzipped;
  public boolean async;
  public HashMap headers;
  public String method;
  public byte[] body;

  /**
   * Chooses gzip when the Content-Encoding header says so, or else when the first bytes are 31,
   * 139, 8, the gzip magic number followed by the deflate method. On any throwable it falls back
   * to the error stream, returned without a gzip check, or to null.
   */
  public static InputStream openDecodedStream(HttpURLConnection conn) {
    InputStream origin = null;
    try {
      origin = conn.getInputStream();
      String headerEncoding = conn.getHeaderField("Content-Encoding");
      if (headerEncoding != null && headerEncoding.equalsIgnoreCase("gzip")) {
        if (SdkLogger.isEnabled()) {
          Log.d("CTCommonRequest", "GZIP decoding based on 'Content-Encoding' header.");
        }
        return new GZIPInputStream(origin);
      } else {
        InputStream resultStream = new BufferedInputStream(origin);
        // Marking before peeking lets reset hand the three bytes back to whoever reads the
        // returned stream.
        resultStream.mark(3);
        byte[] magic = new byte[3];
        // A short read, such as a two-byte body, leaves read below 3, and the data is treated as
        // plain.
        int read = resultStream.read(magic);
        resultStream.reset();
        if (read == 3
            && (magic[0] & 0xFF) == 31
            && (magic[1] & 0xFF) == 139
            && (magic[2] & 0xFF) == 8) {
          if (SdkLogger.isEnabled()) {
            Log.d("CTCommonRequest", "GZIP decoding based on magic number.");
          }
          return new GZIPInputStream(resultStream);
        } else {
          if (SdkLogger.isEnabled()) {
            Log.d("CTCommonRequest", "Standard plaintext data.");
          }
          return resultStream;
        }
      }
    } catch (Throwable t) {
      if (SdkLogger.isEnabled()) {
        Log.e("CTCommonRequest", "Failed to get or decode input stream.");
      }
      try {
        return conn.getErrorStream();
      } catch (Throwable ignore) {
        return null;
      }
    }
  }

  public abstract void execute();

  public BaseRequest(String url, HttpCallback listener) {
    this.url = url;
    this.listener = listener;
  }

  public final BaseRequest addHeader(String key, String value) {
    // Null or empty keys and values are ignored, and a repeated key replaces the earlier value.
    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
      if (headers == null) {
        headers = new HashMap();
      }
      headers.put(key, value);
    }

    return this;
  }

  public final BaseRequest setBody(String body) {
    if (!TextUtils.isEmpty(body)) {
      this.body = body.getBytes(StandardCharsets.UTF_8);
      if (encrypted) {
        int mode = AESUtil.MODE_NONE;
        byte[] res = null;
        if (this.body != null && this.body.length != 0) {
          try {
            byte[] encryption = AESUtil.encrypt(this.body);
            res = Base64.encode(encryption, Base64.DEFAULT);
          } catch (Throwable t) {
            t.printStackTrace();
          }
        }
        // If encryption throws, res stays null, so the body ends up null rather than plaintext.
        this.body = res;
      }
    }

    return this;
  }
}
