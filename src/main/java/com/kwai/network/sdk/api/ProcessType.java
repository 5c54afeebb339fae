/*
 * Ordinals follow declaration order: MAX is 0 and SAFE is 1.
 */
package com.kwai.network.sdk.api;

/** The SDK's modes: the full SDK, or the safe mode it falls back to after crash loops. */
public enum ProcessType {
    MAX,
    SAFE
}
