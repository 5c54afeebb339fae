package app.runtask;

/**
 * Immutable pair of a key and the long timestamp recorded with it.
 */
public final class KeyTimestamp {
    public final String key;
    public final long timestamp;

    public KeyTimestamp(String str, long j) {
        this.key = str;
        this.timestamp = j;
    }
}
