/*
 * Runs a single interstitial load per loader instance. It assigns a track id, notifies the config
 * callback that loading has started, and reports the request start. It then sends the request
 * through AdRequestHelper, with success and failure callbacks bound to this loader. The first load
 * leaves trackId set, so every later loadAd call on the same instance fails at once with a
 * request-times error.
 */
package com.kwai.network.core

import errors.AdErrorCode
import interstitial.AdLoaderListener
import interstitial.KwaiAdRequest
import interstitial.KwaiRequestConfig
import loader.KwaiAdLoader
import org.json.JSONObject
import request.AdRequestData

class KwaiAdLoaderImpl(val adConfig: KwaiRequestConfig): KwaiAdLoader {

    /**
     * Set by the first loadAd, and its presence blocks all later loads on this instance.
     */
    var trackId: String? = null
    var listener: AdLoaderListener? = null
    val requestTracker = ResourceUrlCollector()

    override fun loadAd(request: AdRequestData?) {
        val interstitialRequest = request as KwaiAdRequest
        if (!trackId.isNullOrEmpty()) {
            val error = AdErrorCode.REQUEST_TIMES_ERROR
            AdLogger.info(trackId, "loadAd error:${error.message}")
            adConfig.callback().onAdLoadFailed(
                trackId, error
            )
            return
        }

        trackId = TrackIdGenerator.generate(interstitialRequest.adPosId)
        adConfig.callback().onAdLoadStart(trackId)
        // Stored under the request's hash code, which is the same key InterstitialAdState uses to
        // read it back.
        interstitialRequest.extParams[interstitialRequest.hashCode().toString()] = trackId ?: ""
        AdLogger.debug(trackId, "interstitial start loadAd")

        // 上报请求
        val jsonObject = JSONObject()
        jsonObject.put("track_id", trackId)
        jsonObject.put("enable_coppa", AllianceUtils.sdkConfig?.enableCoppaMode)
        // The reported parameters are the common parameters as they stand at request time,
        // converted to JSON.
        jsonObject.put("request_params", AllianceUtils.mapToJson(CommonParamsBuilder.getCommonParams()))
        Analytics.requestReporter.report("alliance_request_start", jsonObject)

        AdRequestHelper.let { helper ->
            val successCallback = InterstitialLoadSuccessCallback(
                this,
                interstitialRequest
            )
            val failedCallback = RewardRequestFailedCallback(this)
            // The token is fetched before the call is built, and the same failedCallback instance
            // serves both building and sending.
            val token = helper.getRequestToken(interstitialRequest)
            val call = helper.buildRequest(
                token, interstitialRequest, false,
                failedCallback
            )
            helper.sendRequest(
                call,
                successCallback,
                failedCallback
            )
        }
    }

    override fun release() {
        // Releases state keyed by the listener's hash code, or by "0" when no listener was set.
        RewardUtils.release((listener?.hashCode() ?: 0).toString(), InterstitialAdState::class.java)
    }
}
