/*
 * decode turns Base64 text back into a UTF-8 string; for example, "e30=" gives "{}". Input that is
 * not valid Base64 throws IllegalArgumentException.
 */
package util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The server sends app_data as Base64 of its JSON text.
 */
public abstract class PayloadCodec {
    public static String decode(String data) {
        return new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
