/*
 * Builds and sends the ad request for reward-video and interstitial ads, then turns the reply into
 * an ad-load result. buildRequest turns an AdRequestData into a parameter set and stops early
 * through onError when the bid floor cannot be parsed. sendRequest records the pending request
 * with UncaughtCrashMonitor, then hands it to the ThirdHttpClient from ServiceManager.
 * ResponseCallback ends that crash record on either outcome and reports either the first ad or an
 * error.
 */
package com.kwai.network.core

import android.text.TextUtils
import com.kuaishou.commercial.utility.ioc.ServiceManager
import com.kwai.network.core.ThirdHttpClient.Response.ThirdHttpResponse
import com.kwai.network.core.ThirdHttpClient.ThirdHttpCall
import com.kwai.network.core.ThirdHttpClient.ThirdHttpCallback
import com.kwai.network.framework.adCommon.model.KNAdInfo
import com.kwai.network.framework.adCommon.model.KNData
import com.kwai.network.framework.adRequest.info.Impression
import errors.AdErrorCode
import request.AdRequestData

object AdRequestHelper {

    /**
     * The token is looked up in extParams under the request's own hashCode, written as a string;
     * when there is no entry the result is an empty string, not null.
     */
    fun getRequestToken(adRequest: AdRequestData): String {
        return adRequest.extParams[adRequest.hashCode().toString()] as String? ?: ""
    }

    fun buildRequest(
        source: String?,
        adRequest: AdRequestData,
        isReward: Boolean,
        onError: (AdErrorCode) -> Unit
    ): ThirdHttpCall? {

        val impression = Impression()
        impression.id = adRequest.requestId

        (adRequest.params["bidfloorcur"] as String?)?.takeIf { it.isNotEmpty() }
            ?.let { impression.bidFloorCur = it }
        (adRequest.params["bidfloor"] as String?)?.takeIf { it.isNotEmpty() }?.let {
            val result = kotlin.runCatching {
                impression.bidFloor = it.toDouble()
            }
            if (result.exceptionOrNull() != null) {
                impression.bidFloor = 0.0
                onError(AdErrorCode.BID_FLOOR_ERROR)
                return null
            }
        }

        val impressions = listOf(impression)
        val params = buildMap<String, Any?> {
            putAll(
                CommonParamsBuilder.buildCommon(
                    impressions,
                    source,
                    adRequest
                )
            )
            // adType is put after the common parameters, so it replaces any adType they hold;
            // isReward true gives KN_REWARD_VIDEO and false gives KN_INTERSTITIAL.
            put(
                "adType", if (isReward) {
                    "KN_REWARD_VIDEO"
                } else {
                    "KN_INTERSTITIAL"
                }
            )
        }
        val adParams: AdParams = AdParamsImpl()
        adParams.source = ParamSource.DEFAULT
        for (entry in params.entries) {
            // Entries whose key is null or empty are dropped, while values, including null ones,
            // are copied as they are.
            if (!TextUtils.isEmpty(entry.key)) {
                adParams.params.put(entry.key, entry.value)
            }
        }
        return adParams
    }

    fun sendRequest(
        call: ThirdHttpCall?,
        adLoadCallback: AdLoadCallback<KNAdInfo>,
        onError: (AdErrorCode) -> Unit
    ) {
        // A null call does nothing: no request is sent, and neither the load callback nor onError
        // is invoked.
        if (call != null) {
            // Persist the pending request for the crash monitor before sending it
            val requestInfo = call.requestSummary()
            Logger.i(
                "UnCatchCrashMonitor",
                "logCrashStart Key:ad_net_request Msg:" + requestInfo + " Count:" + UncaughtCrashMonitor.crashCount
            )
            if (!requestInfo.isNullOrEmpty()) {
                // The count is raised and the summary and its timestamp are stored only when the
                // monitor is initialised and the summary is non-empty; a storage failure is only
                // logged, and the request is still sent.
                if (!UncaughtCrashMonitor.inited) {
                    Logger.i("UnCatchCrashMonitor", "logCrashStart: not init")
                } else {
                    UncaughtCrashMonitor.crashCount++
                    try {
                        SpConfigStore.putString("alliance_sp_config", "ad_net_request", requestInfo)
                        SpConfigStore.putLong("alliance_sp_config", "time_" + "ad_net_request", System.currentTimeMillis())
                        Logger.i(
                            "UnCatchCrashMonitor",
                            "updateCrashData Key:ad_net_request Count:" + UncaughtCrashMonitor.crashCount
                        )
                    } catch (e: Exception) {
                        Logger.e("UnCatchCrashMonitor", "updateCrashData error", e)
                    }
                }
            }
            // If no ThirdHttpClient is registered, the call is skipped and no callback ever fires.
            ServiceManager.get(ThirdHttpClient::class.java)
                ?.send(call, ResponseCallback(adLoadCallback, onError, KNData::class.java))
        }
    }

    private class ResponseCallback(
        private val adLoadCallback: AdLoadCallback<KNAdInfo>,
        private val onError: (AdErrorCode) -> Unit, clazz: Class<*>
    ) : ThirdHttpCallback<KNData>(clazz) {
        override fun onSuccess(call: ThirdHttpCall?, data: KNData?, httpResponse: ThirdHttpResponse) {
            handleResponse(data)
        }

        override fun onFailure(call: ThirdHttpCall?, e: Exception?, httpResponse: ThirdHttpResponse) {
            // logCrashEnd uses the same key that sendRequest stored under, and it is called on
            // failure just as on success.
            UncaughtCrashMonitor.logCrashEnd("ad_net_request")
            Logger.d(
                "InterstitialRewardAdNet",
                "onFailure " + httpResponse.code + ';' + e?.message + ';' + httpResponse.message
            )
            onError(ErrorCodeMapper.fromCode(httpResponse.code, httpResponse.message))
        }

        private fun handleResponse(data: KNData?) {
            Logger.d("InterstitialRewardAdNet", "onResponse : " + data?.llsid)
            UncaughtCrashMonitor.logCrashEnd("ad_net_request")

            // Only the first ad in the list is used, and a null reply or an empty list falls
            // through to NO_FILL; the ad gets the reply's llsid before onAdLoaded is called.
            data?.adInfoList?.firstOrNull()?.let { adInfo ->
                val adInfoListener = AdInfoListener(adInfo)
                ServiceManager.get(AdData::class.java)
                    ?.loadAdInfo(adInfo, "knAdInfo", adInfoListener)
                adInfo.llsid = data.llsid
                adLoadCallback.onAdLoaded(adInfo)
                return
            }
            onError(AdErrorCode.NO_FILL)
        }
    }
}
