/*
 * Names US-ASCII as the charset DiskLruCache uses for journal reading and writing.
 */
package io.carty.bidad.sdk;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class CharsetConstants {
    public static final Charset SUPPORTED_CHARSET = StandardCharsets.US_ASCII;
}
