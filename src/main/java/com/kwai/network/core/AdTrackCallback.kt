/*
 * Turns the outcome of one tracking request into an analytics event. onTrackFailed and
 * onTrackSuccess build the same JSON fields from the constructor values and the TrackModel url,
 * and send them through AnalyticsHub.adLog under separate event names. The failure event also
 * carries the exception message.
 */
package com.kwai.network.core

import kotlin.jvm.internal.Ref
import org.json.JSONObject

class AdTrackCallback(
    val trackId: String?,
    val msgCode: Int,
    reported: Ref.BooleanRef,
    paramsMap: Map<String, String>,
    val creativeId: Long?
) : TrackListener {

    override fun onTrackFailed(count: Int, errCode: Int, trackModel: TrackModel, e: Exception) {
        val url = trackModel.url
        val errorMsg = e.message
        val logParams = JSONObject()
        // With org.json, putting a null value removes the key, so a null trackId, creativeId or
        // exception message leaves that field out of the event.
        logParams.put("track_id", trackId)
        logParams.put("creative_id", creativeId)
        logParams.put("msg", msgCode.toString())
        logParams.put("url", url)
        logParams.put("error_code", errCode)
        logParams.put("error_message", errorMsg)
        logParams.put("error_times", count)
        logParams.put("original_host", AllianceUtils.getHostFromUrl(url))
        AnalyticsHub.adLog.sendEvent("alliance_adLog_failed", logParams)
    }

    override fun onTrackSuccess(count: Int, errCode: Int, trackModel: TrackModel) {
        val url = trackModel.url
        val logParams = JSONObject()
        logParams.put("track_id", trackId)
        logParams.put("creative_id", creativeId)
        logParams.put("msg", msgCode.toString())
        logParams.put("url", url)
        logParams.put("error_code", errCode)
        logParams.put("error_times", count)
        logParams.put("original_host", AllianceUtils.getHostFromUrl(url))
        AnalyticsHub.adLog.sendEvent("alliance_adLog_success", logParams)
    }

}
