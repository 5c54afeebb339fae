/*
 * Declares a source of raw time readings in nanoseconds.
 */
package app.timing;

public interface TickSource {
    long readNanos();
}
