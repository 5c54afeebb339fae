/*
 * Records when a host type was switched, with a lock flag that starts unset.
 */
package com.kwai.network.core

import java.util.concurrent.atomic.AtomicBoolean

/** When a host type left its main host, and the lock that lets one thread switch it at a time. */
class HostSwitchInfo(@JvmField val switchTime: Long) {
    @JvmField
    val lock = AtomicBoolean(false)
}
