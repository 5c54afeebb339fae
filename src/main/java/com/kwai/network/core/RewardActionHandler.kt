/*
 * Turns ad actions into reward-page behaviour and click reporting. onAction reads the action's
 * parameter map and dispatches on each key it recognises, so a single action can mark the first
 * frame, report a click and close the page, in map order. Click reports merge the parameters with
 * the ad identifiers given to the constructor, send them to the reward reporter, and then tag the
 * latest recorded click in UserAdDataCenter. Every other listener callback falls through to the
 * interface's default.
 */
package com.kwai.network.core

import android.text.TextUtils
import android.util.Log
import com.kwai.network.feature.reward.kwai.KwaiRewardFragment
import com.kwai.network.feature.reward.model.UserAdDataCenter
import org.json.JSONObject

class RewardActionHandler(
    private val trackId: String?,
    private val tagPosId: String?,
    private val riaidId: String?,
    private val creativeId: Long?,
    private val rewardView: RewardView?
) : AdActionListener {
    override fun onAction(action: ReportAction) {
        val params = action.parameters ?: return
        // 每个参数名都对应一个动作，按参数顺序依次处理
        for (entry in params) {
            // Only keys are matched, not values, and unknown keys are skipped; an action without
            // parameters never gets past the return above.
            when (entry.key) {
                "reportUserClick" -> {
                    reportUserClick(params)
                }
                "firstFrameStarted" -> {
                    // Both view-dependent branches require rewardView to be a KwaiRewardFragment.
                    // A null view skips only the view update, and the data center is still told
                    // that the first frame started.
                    rewardView?.let { (it as KwaiRewardFragment).firstFrameStarted = true }
                    UserAdDataCenter.onFirstFrameStarted(params)
                }
                "finishActivity" -> {
                    rewardView?.let { (it as KwaiRewardFragment).finishActivity() }
                }
            }
        }
    }

    private fun reportUserClick(params: Map<String, String>) {
        val jsonObject = JSONObject()
        params.forEach {
            if (!TextUtils.isEmpty(it.key) && !TextUtils.isEmpty(it.value)) {
                jsonObject.put(it.key, it.value)
            }
        }
        // Identifiers are put after the parameters, so a parameter with the same key, such as
        // track_id, is replaced by the constructor value. Null identifiers are left out.
        trackId?.run { jsonObject.put("track_id", this) }
        tagPosId?.run { jsonObject.put("tag_pos_id", this) }
        riaidId?.run { jsonObject.put("riaid_id", this) }
        creativeId?.run { jsonObject.put("creative_id", this) }
        Log.i("RewardCustomEventLogger", "reportUserClick:  $jsonObject")
        Analytics.rewardReporter.report("alliance_ad_click", jsonObject)
        // This receives the unfiltered params, including entries whose empty key or value was
        // dropped from the report.
        UserAdDataCenter.updateLastClickInfo(params)
    }

    override fun onProgressChanged(progress: Int) = super.onProgressChanged(progress)

    override fun onReport(name: String, json: JSONObject?) = super.onReport(name, json)

    override fun onStateChanged(state: Int) = super.onStateChanged(state)

    override fun onPageAction(action: PageStateAction) = super.onPageAction(action)

    override fun onClickAction(action: StyleMessage) = super.onClickAction(action)

    override fun onTouchAction(action: MapMessage) = super.onTouchAction(action)

    override fun onExposureAction(action: ExposureAction) = super.onExposureAction(action)
}
