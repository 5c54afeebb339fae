/*
 * Wraps loaded reward-ad data as a RewardAdApi. isReady checks the shown flag and validates the
 * pack, and show marks the ad as shown, reports show events and then launches the shell activity
 * hosting KwaiRewardFragment. The shown flag makes each instance single-use.
 */
package com.kwai.network.core

import android.app.Activity
import com.kwai.network.core.api.RewardAdApi
import com.kwai.network.feature.reward.kwai.KwaiRewardFragment
import com.kwai.network.framework.adCommon.activity.AllianceEmptyShellActivity
import org.json.JSONObject

internal class RewardAd(val rewardData: RewardData) : RewardAdApi {
    /**
     * Created on first access and reused for this ad afterwards.
     */
    override val bidController: BidApi.BidControllerBase by lazy {
        RewardBidReporter(rewardData)
    }

    val trackId: String
        get() = rewardData.trackId

    val llsid: String?
        get() = if (rewardData.isRewarded) {
            rewardData.rewardResponse.llsid
        } else {
            null
        }

    override val price: String
        get() = rewardData.rewardResponse.price ?: ""

    var shown = false

    override val isReady: Boolean
        get() {
            // A shown ad never reports ready again; otherwise readiness depends on the pack
            // passing the alliance_reward model check.
            if (shown) {
                AdLogger.warn(rewardData.trackId, "already show reward ad")
                return false
            }
            return AllianceUtils.isRiaidModelValid(
                "alliance_reward",
                rewardData.getPack()
            )
        }

    override fun show(activity: Activity) {
        // Repeat calls only set isLoaded and return, without reporting or opening another page.
        if (shown) {
            rewardData.isLoaded = true
            return
        }
        shown = true
        val trackId = rewardData.trackId
        AdLogger.info(trackId, "showRewardAd")
        val creativeId = rewardData.rewardResponse.creativeId
        val json = JSONObject().apply {
            trackId?.let { put("track_id", it) }
            put("creative_id", creativeId)
        }
        activity?.let {
            json.put("activity_orientation", AllianceUtils.getOrientationStr(it))
            json.put("display_rotation", AllianceUtils.getDisplayRotationStr(it))
        }
        Analytics.rewardReporter.report("alliance_page_show_start", json)

        RewardUtils.reportShow(rewardData)
        // Only the data's hash code, as text under key_reward_data, travels in the start
        // arguments.
        AllianceEmptyShellActivity.start(
            activity,
            KwaiRewardFragment::class.java,
            mapOf("key_reward_data" to rewardData.hashCode().toString())
        )
    }
}
