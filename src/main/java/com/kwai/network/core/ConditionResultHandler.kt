/*
 * Merges one script-result JSON object into another and writes the page engine's log lines.
 */
package com.kwai.network.core

import org.json.JSONObject

object ConditionResultHandler {
    /** Copies every key of source into target, replacing the same keys; a null source adds nothing. */
    @JvmStatic
    fun mergeResult(target: JSONObject, source: JSONObject?) {
        source ?: return
        val keys = source.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            // For example, target {a:1} merged with source {a:2,b:3} ends as {a:2,b:3}.
            target.put(key, source.opt(key))
        }
    }

    /** The page engine's log line. */
    @JvmStatic
    fun log(msg: String) {
        Logger.log("ADBrowserLogger", msg)
    }
}
