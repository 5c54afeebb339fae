/*
 * Reports the outcome of one track-URL request to the ad-log reporter, as a success event or a
 * failure event. Both events carry the track id, creative id, message code, URL, error code, error
 * count and the URL's host. The failure event also includes the exception message.
 */
package com.kwai.network.core

import org.json.JSONObject

/**
 * function: 上报track请求日志，成功和失败
 */
internal class TrackLogReporter(
    val trackId: String,
    val msgCode: Int,
    val creativeId: Long?,
) : TrackListener {
    /**
     * msgCode is sent as a string, while errorCode and errorTimes stay numeric.
     */
    override fun reportSuccess(errorTimes: Int, errorCode: Int, trackModel: TrackModel) {
        val url = trackModel.url
        val logJO = JSONObject()
        logJO.put("track_id", trackId)
        // With org.json, putting a null creativeId leaves the key out.
        logJO.put("creative_id", creativeId)
        logJO.put("msg", msgCode.toString())
        logJO.put("url", url)
        logJO.put("error_code", errorCode)
        logJO.put("error_times", errorTimes)
        logJO.put("original_host", AllianceUtils.getHostFromUrl(url))
        Analytics.adLogReporter.report("alliance_adLog_success", logJO)
    }

    override fun reportFailed(
        errorTimes: Int,
        errorCode: Int,
        trackModel: TrackModel,
        throwable: Exception,
    ) {
        val url = trackModel.url
        val errorMessage = throwable.message
        val logJO = JSONObject()
        logJO.put("track_id", trackId)
        logJO.put("creative_id", creativeId)
        logJO.put("msg", msgCode.toString())
        logJO.put("url", url)
        // A null exception message leaves the error_message key out.
        logJO.put("error_message", errorMessage)
        logJO.put("error_code", errorCode)
        logJO.put("error_times", errorTimes)
        logJO.put("original_host", AllianceUtils.getHostFromUrl(url))
        Analytics.adLogReporter.report("alliance_adLog_failed", logJO)
    }
}
