/*
 * Keeps a per-loader list of request outcomes, which any thread may read, and logs each one as it
 * is added.
 */
package com.kwai.network.core

import java.util.concurrent.CopyOnWriteArrayList

/** A loader's record of its ad requests: trackId, cost, outcome and message of each. */
class ResourceUrlCollector {
    class Record(val trackId: String?, val costMs: Long, val success: Boolean, val cached: Boolean, val message: String?)

    @JvmField
    val records = CopyOnWriteArrayList<Record>()

    fun track(trackId: String?, costMs: Long, success: Boolean, cached: Boolean, message: String?) {
        /**
         * CopyOnWriteArrayList copies the list on each add, so readers can iterate records while
         * requests finish on other threads.
         */
        records.add(Record(trackId, costMs, success, cached, message))
        AdLogger.debug(trackId, "request success=$success cost=$costMs msg=$message")
    }
}
