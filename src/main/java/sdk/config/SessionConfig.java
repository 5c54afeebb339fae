/*
 * Holds the default session timeout as a shared mutable value.
 */
package sdk.config;

public abstract class SessionConfig {
    /**
     * 90 * 1000 evaluates to 90000; it is public and non-final, so any caller can replace it.
     */
    public static long defaultSessionTimeout = 90 * 1000;
}
