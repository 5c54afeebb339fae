/*
 * Declares an empty abstract class that has no fields or methods.
 */
package com.zeus.gmc.sdk.mobileads.columbus.internal.cache;

public abstract class CacheBase {
}
