/*
 * Declares a source that returns the current TimeMark on each call.
 */
package app.timing;

public interface TimeSource {
    TimeMark now();
}
