/*
 * Presenter for the reward ad page that measures visible time and reports page failures. Visible
 * time is accumulatedTime plus an open interval that starts at resumedAt. onResume and markStart
 * open the interval, onPause folds it in and closes it, and ElapsedTimeSupplier reads the total
 * while it is open. onDestroy and onError also forward to pageController and the ad config
 * callbacks.
 */
package com.kwai.network.core

import android.os.SystemClock
import android.view.View
import com.kwai.network.feature.reward.kwai.KwaiRewardFragment
import org.json.JSONObject

/**
 * 激励视频广告页面的 Presenter，负责生命周期回调与可见时长统计。
 * 在 [onError] 中同时会调用视图层的逻辑。
 */
class RewardPresenter(view: KwaiRewardFragment) : BaseAdPresenter(view) {

    /**
     * Start of the open interval in elapsedRealtime milliseconds; 0 means no interval is open.
     */
    var resumedAt = 0L

    var pageController: AdBrowserManager? = null

    /**
     * 在 [onResume] 调用期间累积时间。
     */
    var accumulatedTime = 0L

    override fun markStart() {
        // Unlike onResume, this restarts the interval even if one is already open, and drops the
        // time it had so far.
        resumedAt = SystemClock.elapsedRealtime()
    }

    override fun onDestroy() {
        AdLogger.debug(trackId, "onDestroy")
        pageController?.onDestroy()
        this.model?.adConfig?.onAdClose()
        super.onDestroy()
    }

    override val trackId: String?
        get() {
            return this.model?.trackId
        }

    /**
     * Shows the empty view, reports alliance_page_show_finish with success 0 and whichever ids
     * exist, then passes the mapped error to onAdShowFailed.
     */
    override fun onError(code: Int, msg: String) {
        val view = this.view
        if (view != null) {
            (view as KwaiRewardFragment).rewardEmptyView.visibility = View.VISIBLE
        }
        AdLogger.info(model?.trackId, msg)
        val adData = model
        val creativeId = adData?.adInfo?.creativeId
        val trackId = adData?.trackId
        val jsonObject = JSONObject()
        jsonObject.put("success", 0)
        jsonObject.put("msg", msg)
        if (trackId != null) {
            jsonObject.put("track_id", trackId)
        }
        if (creativeId != null) {
            jsonObject.put("creative_id", creativeId)
        }
        Analytics.rewardReporter.report("alliance_page_show_finish", jsonObject)
        model?.adConfig?.onAdShowFailed(
            ErrorCodeMapper.fromCode(code, msg)
        )
    }

    override fun onPause() {
        AdLogger.debug(trackId, "onPause")
        pageController?.onDisappear()
        // 结算时间
        if (resumedAt > 0) {
            // For example, resumed at 1000 and paused at 4000 adds 3000. A second onPause adds
            // nothing.
            accumulatedTime += SystemClock.elapsedRealtime() - resumedAt
            resumedAt = 0
        }
    }

    override fun onResume() {
        AdLogger.debug(trackId, "onResume")
        pageController?.onAppear()
        // A repeated onResume keeps the existing start, so the time already running is kept.
        if (resumedAt <= 0) {
            resumedAt = SystemClock.elapsedRealtime()
        }
    }

}
