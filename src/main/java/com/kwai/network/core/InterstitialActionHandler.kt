/*
 * Handles play events from an interstitial ad by the keys of the event's parameters:
 * reportUserClick sends a click report, firstFrameStarted sets a flag on the fragment, and
 * finishActivity asks it to close.
 */
package com.kwai.network.core

import android.text.TextUtils
import android.util.Log
import com.kwai.network.feature.interstitial.kwai.KwaiInterstitialFragment
import org.json.JSONObject

class InterstitialActionHandler(
    private val trackId: String?,
    private val tagPosId: String?,
    private val riaId: String?,
    private val creativeId: Long?,
    private val fragment: InterstitialListener?
) : RewardEventListener {

    override fun onPlayEvent(action: ReportAction) {
        action.parameters?.let { parameters ->
            for ((key, _) in parameters) {
                when (key) {
                    "reportUserClick" -> {
                        // The click report carries every parameter whose key and value are
                        // non-empty, reportUserClick included; the ids put afterwards replace
                        // same-named parameters, e.g. a track_id parameter is overwritten by this
                        // handler's trackId.
                        val ext = JSONObject()
                        val clickParams = action.parameters
                        if (clickParams != null) {
                            for ((paramKey, paramValue) in clickParams) {
                                if (!TextUtils.isEmpty(paramKey) && !TextUtils.isEmpty(paramValue)) {
                                    ext.put(paramKey, paramValue)
                                }
                            }
                        }
                        trackId?.let { ext.put("track_id", it) }
                        tagPosId?.let { ext.put("tag_pos_id", it) }
                        riaId?.let { ext.put("riaid_id", it) }
                        creativeId?.let { ext.put("creative_id", it) }
                        Log.i(TAG, "reportUserClick:  " + ext)
                        Analytics.interstitialReporter.report("alliance_ad_click", ext)
                    }
                    "firstFrameStarted" -> {
                        fragment?.let { (it as KwaiInterstitialFragment).firstFrameStarted = true }
                    }
                    "finishActivity" -> {
                        fragment?.finishActivity()
                    }
                }
            }
        }
    }

    companion object {
        private const val TAG = "InterstitialLogger"
    }
}
