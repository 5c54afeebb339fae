/*
 * Closes streams without letting an IOException escape to the caller.
 */
package com.zeus.gmc.sdk.mobileads.columbus.internal.server;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stream helpers of the Columbus SDK.
 */
public final class StreamUtils {
    private StreamUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        // A null closeable is skipped. Only IOException is swallowed, so a runtime exception from
        // close still propagates.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // Nothing is left to do with a stream that fails to close.
            }
        }
    }
}
