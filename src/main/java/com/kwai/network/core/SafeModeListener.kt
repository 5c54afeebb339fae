/*
 * Single-method callback, so Kotlin callers can pass a lambda.
 */
package com.kwai.network.core

/** Told when crash loops put the SDK into safe mode. */
fun interface SafeModeListener {
    fun onEnterSafeMode()
}
