/*
 * Supplies a fresh HashMap for each map field through one shared default instance, so entry order
 * is not kept.
 */
package com.kwai.network.core;

import java.util.HashMap;
import java.util.Map;

/** Makes the maps that protobuf map fields are read into. */
public class MapFactoryProvider {
    public static final MapFactoryProvider defaultFactory = new MapFactoryProvider();

    public <K, V> Map<K, V> forMap() {
        return new HashMap<>();
    }
}
