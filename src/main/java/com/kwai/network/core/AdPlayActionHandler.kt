/*
 * Turns an ad player's action messages into a tracking report plus listener callbacks: every
 * action is reported first, then action types 400, 23 and 1 each trigger their own listener call.
 */
package com.kwai.network.core

import com.kwai.network.framework.adCommon.model.KNAdInfo
import listener.RewardAdListener2
import org.json.JSONObject

class AdPlayActionHandler(
    private val adPlayer: AdRecord?,
    private val adInfo: KNAdInfo?,
    private val trackId: String?,
    private val adListener: RewardAdListener2?,
    private val playTimeInvoke: () -> Long
) : RewardEventListener {
    override fun handleAction(action: MapMessage) {
        val actionType = action.headers?.get("ACTION_TYPE").parseIntSafe()
        val additionParams = mutableMapOf<String, String>()
        additionParams["PLAY_TIME"] = playTimeInvoke.invoke().toString()
        // Headers are copied after PLAY_TIME, so a header with that name replaces the elapsed play
        // time taken from playTimeInvoke.
        action.headers?.let { additionParams.putAll(it) }

        AdTrackReporter.reportEvent(trackId, adInfo?.creativeId, actionType, adInfo?.adTrackInfo, additionParams)
        // reward earned
        if (actionType == 400) {
            adListener?.onRewardEarned()
            // The extra JSON gets only the ids that are non-null, so a missing trackId or
            // creativeId is left out rather than written as null.
            val reportAction: (String, Long?) -> Unit = { eventName, creativeId ->
                val extJson = JSONObject()

                trackId?.let {
                    extJson.put("track_id", it)
                }
                creativeId?.let {
                    extJson.put("creative_id", it)
                }

                Analytics.rewardReporter.report(eventName, extJson)
            }
            reportAction("alliance_ad_earned", adInfo?.creativeId)
        }

        // playback completed
        if (actionType == 23) {
            adListener?.onAdPlayComplete()
        }

        // ad shown
        if (actionType == 1) {
            adPlayer?.destroy()
            adListener?.onAdShow()
        }
    }
}
