/*
 * Wraps a raw HashMap created with an initial capacity of 2.
 */
package io.carty.bidad.sdk;

import java.util.HashMap;

public final class StringMapHolder {
    public final HashMap values;

    public StringMapHolder() {
        values = new HashMap<>(2);
    }
}
