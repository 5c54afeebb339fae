/*
 * Converts strings to and from Base64 through UTF-8 bytes using Android's DEFAULT flags, so
 * encoded output carries line breaks. Any failure, including a null argument, prints the trace and
 * returns an empty string instead.
 */
package io.carty.bidad.sdk;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public abstract class Base64Utils {

    public static String decodeBase64(String base64Str) {
        try {
            byte[] decodedBytes = Base64.decode(base64Str, Base64.DEFAULT);
            return new String(decodedBytes, StandardCharsets.UTF_8);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return "";
    }

    public static String encodeBase64(String rawStr) {
        try {
            byte[] originalBytes = rawStr.getBytes(StandardCharsets.UTF_8);
            return Base64.encodeToString(originalBytes, Base64.DEFAULT);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return "";
    }

}
