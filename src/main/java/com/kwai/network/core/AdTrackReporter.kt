/*
 * Sends the tracking URLs set up for one action type, and logs a failure event when nothing was
 * sent. reportEvent takes the first entry in adTrackInfoList whose actionType matches and hands
 * each non-empty URL to AdTrackSender, with a TrackLogReporter carrying trackId, actionType and
 * creativeId. A BooleanRef records whether any send happened.
 */
package com.kwai.network.core

import android.text.TextUtils
import com.kwai.network.framework.adCommon.model.AdTrackInfo
import kotlin.jvm.internal.Ref
import org.json.JSONException
import org.json.JSONObject

object AdTrackReporter {

    @Throws(JSONException::class)
    fun reportEvent(
        trackId: String?,
        creativeId: Long?,
        actionType: Int,
        adTrackInfoList: List<AdTrackInfo>?,
        paramsMap: Map<String, String>
    ) {
        // An action type of zero or below is ignored entirely: nothing is sent and no failure
        // event is logged.
        if (actionType > 0) {
            val reported = Ref.BooleanRef()
            adTrackInfoList?.run {
                for (adTrackInfo in adTrackInfoList) {
                    if (actionType == adTrackInfo.actionType) {
                        adTrackInfo.adTrackUrl?.forEach {
                            val url = it.url
                            if (!TextUtils.isEmpty(url)) {
                                reported.element = true
                                AdLogger.debug(trackId, "start reportEvent,actionType = $actionType")
                                AdTrackSender.send(TrackModel(url),
                                    paramsMap,
                                    TrackLogReporter(trackId ?: "", actionType, creativeId))
                            }
                        }
                        // 只处理第一个匹配的 actionType
                        break
                    }
                }
            }

            // Reported stays false when the list is null, no entry matches, or the matching entry
            // has no non-empty URL. For example, actionType 2 with entries of types 1 and 3 logs a
            // failure with msg "2".
            if (!reported.element) {
                AdLogger.info(trackId, "reportEvent no url actionType = $actionType")
                val logParams = JSONObject()
                logParams.put("msg", actionType.toString())
                if (trackId != null) {
                    logParams.put("track_id", trackId)
                }
                if (creativeId != null) {
                    logParams.put("creative_id", creativeId)
                }
                Analytics.adLogReporter.report("alliance_ad_log_failed", logParams)
            }
        }
    }
}
