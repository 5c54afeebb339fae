package io.carty.bidad.sdk;

import java.io.Serializable;

/**
 * Define local KV storage object.
 */
public final class KvEntry implements Serializable {
    /**
     * Fields start null; KvDao needs all three set before insert.
     */
    public String key;
    public String value;
    public String type;
}
