/*
 * Checks a precondition and throws NullPointerException when the reference is null. If the format
 * and arguments do not match, it logs the format error and throws with the raw format string as
 * the message.
 */
package io.carty.bidad.sdk;

import java.util.IllegalFormatException;

public abstract class NullChecks {
    public static void requireNonNull(Object ref, String format, Object... args) {
        if (ref == null) {
            String message = format;
            try {
                message = String.format(format, args);
            } catch (IllegalFormatException e) {
                SdkLogger.log("Zephyr preconditions had a format exception: " + e.getMessage());
            }
            throw new NullPointerException(message);
        }
    }
}
