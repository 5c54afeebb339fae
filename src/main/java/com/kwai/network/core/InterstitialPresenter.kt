/*
 * Presenter for the interstitial fragment that tracks how long the ad stays visible and forwards
 * view and ad events. lastResumeTime is nonzero only while the ad is visible. markStart or
 * onResume sets it, and onPause adds the elapsed span to totalVisibleTime and resets it to zero.
 * For example, a resume at 1000 ms and a pause at 4000 ms add 3000.
 */
package com.kwai.network.core

import android.os.SystemClock
import android.view.View
import com.kwai.network.feature.interstitial.kwai.KwaiInterstitialFragment

class InterstitialPresenter(view: KwaiInterstitialFragment) : BaseInterstitialPresenter(view) {

    var lastResumeTime: Long = 0
    var totalVisibleTime: Long = 0
    var viewTimer: AdBrowserManager? = null
    override val trackId: String?
        get() = player?.trackId

    override fun markStart() {
        lastResumeTime = SystemClock.elapsedRealtime()
    }

    override fun onDestroy() {
        viewTimer?.onDestroy()
        player?.adSpec?.onAdClose()
        super.onDestroy()
    }

    override fun onResume() {
        viewTimer?.onAppear()
        // It is set only when unset, so the first resume after markStart keeps the creation time.
        if (lastResumeTime <= 0L) {
            lastResumeTime = SystemClock.elapsedRealtime()
        }
    }

    override fun onPause() {
        viewTimer?.onDisappear()
        if (lastResumeTime > 0L) {
            totalVisibleTime += SystemClock.elapsedRealtime() - lastResumeTime
            lastResumeTime = 0
        }
    }

    override fun onError(code: Int, msg: String?) {
        AdLogger.info(player?.trackId, msg)

        // On error, the empty view is shown, the visible time so far is reported with a failure
        // flag, and the ad spec is told the show failed.
        val view = view as KwaiInterstitialFragment?
        if (view != null) {
            AdLogger.debug(view.fragmentPresenter.trackId, "showNoDataView")
            view.interstitialEmptyView.visibility = View.VISIBLE
        }
        val trackId = player?.trackId
        val duration = totalVisibleTime
        val unitId = player?.material?.adPosId
        AdReporter.report(trackId, duration, unitId, false, msg)
        player?.adSpec?.onAdShowFailed(ErrorCodeMapper.fromCode(code, msg))
    }
}
