/*
 * Declares an empty abstract base class with no members or behaviour.
 */
package com.yg.ad.providers;

public abstract class ProviderBase {
}
