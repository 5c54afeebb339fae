/*
 * Writes each log line under one tag, prefixed with the ad's track id in brackets; for example, id
 * abc and message loaded give [abc] loaded. log is the same as debug.
 */
package com.kwai.network.core

/** The per-ad log: each line names the ad's trackId. */
object AdLogger {
    private const val TAG = "AdLog"

    @JvmStatic fun debug(trackId: String?, msg: String?) = Logger.d(TAG, "[$trackId] $msg")
    @JvmStatic fun info(trackId: String?, msg: String?) = Logger.i(TAG, "[$trackId] $msg")
    @JvmStatic fun warn(trackId: String?, msg: String?) = Logger.w(TAG, "[$trackId] $msg")
    @JvmStatic fun log(trackId: String?, msg: String?) = debug(trackId, msg)
}
