/*
 * Declares the data monitor service and a static helper that reports a finished page show through
 * the interstitial reporter.
 */
package com.kwai.network.core

import com.kuaishou.commercial.utility.ioc.interfaces.Service
import org.json.JSONObject

/** The data monitor's service: checks data of a type against its rules and reports what fails. */
interface AdReporter : Service {
    fun report(data: Any?, dataTypeKey: String, callback: ((JSONObject) -> Unit)?)

    companion object {
        /** How a page show ended: its trackId, how long it was visible, its ad unit and the error. */
        @JvmStatic
        fun report(trackId: String?, duration: Long?, unitId: String?, success: Boolean, msg: String?) {
            // JSONObject.put removes a key whose value is null, so a null trackId, duration,
            // unitId or msg is missing from the event. success is sent as 1 or 0.
            val params = JSONObject().put("track_id", trackId).put("duration", duration).put("unit_id", unitId)
                .put("success", if (success) 1 else 0).put("msg", msg)
            Analytics.interstitialReporter.report("alliance_page_show_finish", params)
        }
    }
}
