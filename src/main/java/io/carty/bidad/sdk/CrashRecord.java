package io.carty.bidad.sdk;

import java.io.Serializable;

/**
 * Row held by the crash DAO. The timestamp is taken when the object is constructed, not when it is
 * saved.
 */
public final class CrashRecord implements Serializable {
    /** Crash log ID */
    public String id;
    /** Crash record data */
    public String content;
    /** Timestamp */
    public long timestamp = System.currentTimeMillis();
}
