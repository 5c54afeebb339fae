/*
 * Measures monotonic time from System.nanoTime, counted from when this class was loaded. Raw
 * nanoseconds are converted by the Durations and DurationMath helpers, and the one shared INSTANCE
 * is the only way to get it.
 */
package app.timing;

public final class MonotonicTimeSource implements TimeSource {
    public static final MonotonicTimeSource INSTANCE = new MonotonicTimeSource();

    /**
     * Captured once at class load, so every elapsed reading is relative to that instant.
     */
    private static final long startNanos = System.nanoTime();

    private MonotonicTimeSource() {
    }

    private final long elapsedNanos() {
        return ((System.nanoTime()) - startNanos);
    }

    public long elapsedDuration() {
        return Durations.Duration.fromNanos(elapsedNanos());
    }

    @Override
    public TimeMark now() {
        return Durations.Duration.toTimeMark(elapsedDuration());
    }

    public final long elapsedSince(long timeMark) {
        return DurationMath.difference(elapsedNanos(), timeMark, TimeUnits.NANOSECONDS);
    }

    public final long addDuration(long timeMark, long duration) {
        return DurationMath.add(timeMark, duration, TimeUnits.NANOSECONDS);
    }

    @Override
    public String toString() {
        return "TimeSource(System.nanoTime())";
    }
}
