/*
 * Hashes a URL with MD5 and returns 32 lowercase hex characters. A null URL is hashed as the text
 * "null". If MD5 is unavailable, the decimal String hashCode is used instead, which may carry a
 * minus sign.
 */
package io.carty.bidad.sdk;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Turns a URL into a cache key that is a valid file name (MD5 hex).
 */
public final class CacheKeyUtil {
    public static String toKey(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(url).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each byte becomes exactly two hex digits, so a 16-byte digest gives 32
                // characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(String.valueOf(url).hashCode());
        }
    }
}
