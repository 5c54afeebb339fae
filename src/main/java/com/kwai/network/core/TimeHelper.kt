/*
 * Wall-clock source; the device clock can move it, so it is not monotonic.
 */
package com.kwai.network.core

object TimeHelper {
    /** Wall-clock time in milliseconds. */
    @JvmStatic
    fun getTimestamp(): Long = System.currentTimeMillis()
}
