package com.unity3d.scar.adapter.common;

/**
 * Listener of the banner ad's events (a type only here: no adapter in the tree calls it).
 */
public interface AdDispatcher {
}
