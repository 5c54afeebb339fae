/*
 * Holds US-ASCII as the single charset for cache journal lines; the class cannot be instantiated.
 */
package com.kwai.network.core;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** The charset of the SDK's cache journal lines. */
public final class CacheCharsets {
    public static final Charset supported = StandardCharsets.US_ASCII;

    private CacheCharsets() {
    }
}
