/*
 * Turns bridge action messages into ad tracking reports and playback callbacks. Every other bridge
 * message goes straight to the interface's default handling.
 */
package com.kwai.network.core

import adevent.AdPlayEvent
import com.kwai.network.framework.adCommon.model.KNAdInfo
import org.json.JSONObject

class PlayActionHandler(
    private val player: AdPlayer?,
    private val adInfo: KNAdInfo?,
    private val adUnitId: String?,
    private val playListener: AdPlayEvent?,
    private val playTimeProvider: () -> Long,
) : BridgeActionListener {
    override fun onProgress(value: Int) {
        super.onProgress(value)
    }

    override fun onError(value: Int) {
        super.onError(value)
    }

    override fun onReport(message: ReportMessage?) {
        super.onReport(message)
    }

    override fun onPageState(message: PageStateMessage?) {
        super.onPageState(message)
    }

    override fun onStyle(message: StyleMessage?) {
        super.onStyle(message)
    }

    override fun onAction(action: ActionMessage) {
        val headers = action.params
        // ACTION_TYPE from the message params sets the reported action and chooses which callbacks
        // fire below.
        val adAction =  AllianceUtils.parseIntSafe(headers?.get("ACTION_TYPE"))
        val extInfo = LinkedHashMap<String, String>()
        extInfo["PLAY_TIME"] = playTimeProvider().toString()
        val additionals = action.params
        // Params are copied after PLAY_TIME, so a PLAY_TIME param overrides the value from
        // playTimeProvider.
        if (additionals != null) {
            extInfo.putAll(additionals)
        }
        // A report goes out for every action, before any play callback, with the player's track id
        // and the ad's creative and tracking info.
        AdTrackReporter.reportEvent(
            player?.trackId,
            adInfo?.creativeId,
            adAction,
            adInfo?.adTrackInfo,
            extInfo
        )
        // 视频播放结束
        if (adAction == 23) {
            playListener?.onAdPlayComplete()
        }
        // 视频开始播放
        if (adAction == 1) {
            player?.onVideoStart()
            playListener?.onAdShow()
        }
    }

    override fun onExposure(message: ExposureMessage?) {
        super.onExposure(message)
    }

    override fun onEvent(name: String?, json: JSONObject?) {
        super.onEvent(name, json)
    }
}
