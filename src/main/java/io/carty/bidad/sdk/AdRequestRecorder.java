/*
 * Holds one process-wide map of in-flight load counts keyed by placement. The map is created
 * lazily through double-checked locking on the volatile instance field.
 */
package io.carty.bidad.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the loads in flight per placement (AdLoader rejects a fourth one).
 */
public final class AdRequestRecorder {
    public static volatile AdRequestRecorder instance;
    public final Map<String, Object> requestCounts = new HashMap<>();

    public static AdRequestRecorder getInstance() {
        if (instance == null) {
            synchronized (AdRequestRecorder.class) {
                if (instance == null) {
                    instance = new AdRequestRecorder();
                }
            }
        }
        return instance;
    }
}
