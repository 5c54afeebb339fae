/*
 * Holds one shared, thread-safe set of ids. Because it is backed by a ConcurrentHashMap, adding an
 * id that is already present changes nothing, and null ids are refused.
 */
package com.yg.ad.core;

import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The native banner ids of the configured providers (ProviderConfig.fromJson adds them); the
 * mediation adapters read the same set as AdManager.adKeys.
 */
public class AdListenerHolder {
    public static final Collection<String> adKeys = Collections.newSetFromMap(new ConcurrentHashMap<>());
}
