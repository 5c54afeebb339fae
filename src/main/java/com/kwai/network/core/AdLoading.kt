/*
 * Request and load plumbing. The request setup builds the ad URL from a manifest scheme and the
 * current host, and a callback turns a loaded interstitial into the ad handed to the host. The
 * rewarded loader assigns one track id, reports the start, builds and sends the request through
 * AdRequestHelper, and reports success or any error to the config's listener under that id.
 */
package com.kwai.network.core

import android.content.pm.PackageManager
import com.kuaishou.commercial.utility.ioc.ServiceManager
import com.kwai.network.framework.adCommon.model.KNAdInfo
import errors.AdErrorCode
import interstitial.KwaiAdRequest
import loader.KwaiAdLoader
import org.json.JSONObject
import request.AdRequestData
import reward.AdConfig
import reward.AdRequest2

/**
 * The ad request: the SDK's ad path on the API host in use. The scheme is the manifest's
 * meta-data "kwai_api_scheme", https when it names none.
 */
class AdParamsImpl : AdParams() {
    init {
        val context = ServiceManager.getContext()
        // If there is no context, no meta-data bundle or no such key, the scheme falls back to
        // https.
        val scheme = context?.packageManager?.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            ?.metaData?.getString("kwai_api_scheme") ?: "https"
        // The host is read once, when the object is built, so it does not follow later host
        // changes.
        url = scheme + "://" + RequestServiceHelper.getCurrentHost() + "/rest/n/adintl/KwaiNetwork/sdk/getSdkAd"
        method = "GET"
        headers["Accept"] = "application/json"
    }
}

/** A service that fills an ad's extra info into a log entry; optional. */
interface AdData {
    fun loadAdInfo(adInfo: KNAdInfo, key: String, listener: (JSONObject) -> Unit)
}

/** Turns an interstitial answer into the ad the host shows. */
internal class InterstitialLoadSuccessCallback(
    private val loader: KwaiAdLoaderImpl,
    private val request: KwaiAdRequest
) : AdLoadCallback<KNAdInfo> {
    override fun onAdLoaded(adInfo: KNAdInfo) {
        val state = InterstitialAdState(adInfo, loader.adConfig, request)
        // The state is marked loaded before the host receives it.
        state.isLoaded = true
        // The request is tracked under the loader's trackId before the host is told.
        loader.requestTracker.track(loader.trackId, 0L, true, false, null)
        loader.adConfig.callback().onAdLoadSuccess(loader.trackId, InterstitialAdImpl(state))
    }
}

/** The rewarded loader: single use, like the interstitial one, with a reward request. */
internal class RewardAdLoader(val adConfig: AdConfig) : KwaiAdLoader {
    var trackId: String? = null

    override fun loadAd(request: AdRequestData?) {
        // The cast throws for any request that is not an AdRequest2, null included.
        val rewardRequest = request as AdRequest2
        // A loader that already has a trackId has been used. It fails at once with
        // REQUEST_TIMES_ERROR and sends nothing.
        if (!trackId.isNullOrEmpty()) {
            adConfig.getListener().onAdLoadFailed(trackId, AdErrorCode.REQUEST_TIMES_ERROR)
            return
        }
        trackId = TrackIdGenerator.generate(rewardRequest.adPosId)
        adConfig.getListener().onAdLoadStart(trackId)
        // The id is stored in the request's extra params, keyed by the request's hash code as
        // text. A null id is stored as empty text.
        rewardRequest.extParams[rewardRequest.hashCode().toString()] = trackId ?: ""
        Analytics.requestReporter.report("alliance_request_start", JSONObject().put("track_id", trackId))
        // One handler serves both building and sending, so a failure at either step reaches the
        // listener with the same trackId.
        val onError: (AdErrorCode) -> Unit = { adConfig.getListener().onAdLoadFailed(trackId, it) }
        val call = AdRequestHelper.buildRequest(AdRequestHelper.getRequestToken(rewardRequest), rewardRequest, true, onError)
        AdRequestHelper.sendRequest(call, object : AdLoadCallback<KNAdInfo> {
            override fun onAdLoaded(adInfo: KNAdInfo) {
                val data = RewardData(adInfo, adConfig, rewardRequest)
                data.isLoaded = true
                adConfig.getListener().onAdLoadSuccess(trackId, RewardAd(data))
            }
        }, onError)
    }

    override fun release() {
        // Release goes by trackId, which is still null for a loader that never loaded.
        RewardUtils.release(trackId, RewardData::class.java)
    }
}
