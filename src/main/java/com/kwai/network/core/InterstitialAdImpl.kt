/*
 * Exposes an InterstitialAdState as the public interstitial ad, giving its price, a bid controller
 * and a readiness check. show opens the ad page. The shown flag links the members: once show has
 * run, isReady reports false.
 */
package com.kwai.network.core

import android.app.Activity
import com.kwai.network.core.BidApi.BidControllerBase
import com.kwai.network.feature.interstitial.kwai.KwaiInterstitialFragment
import com.kwai.network.framework.adCommon.activity.AllianceEmptyShellActivity
import org.json.JSONObject

class InterstitialAdImpl(val interstitialData: InterstitialAdState) : InterstitialApi.InterstitialAd {

    private var shown: Boolean = false

    /**
     * Created on the first getBidController call and reused after that.
     */
    private val bidController = lazy {
        BidNotifier(
            interstitialData
        )
    }

    override fun getBidController(): BidControllerBase {
        return bidController.value
    }

    /**
     * Non-null only for rewarded ads; for other ads it is null even when knAdInfo has an llsid.
     */
    val llsid: String? get() = if (interstitialData.isRewarded) interstitialData.knAdInfo.llsid else null

    override fun getPrice(): String {
        // A missing price is returned as an empty string.
        return interstitialData.knAdInfo.price ?: ""
    }

    fun getTrackId(): String = interstitialData.trackId

    override fun isReady(): Boolean {
        return if (shown) {
            AdLogger.info(interstitialData.trackId, "already show interstitial ad")
            false
        } else {
            // Before the first show, readiness depends only on whether the pack passes the
            // alliance_interstitial model check.
            AllianceUtils.isRiaidModelValid(
                "alliance_interstitial",
                interstitialData.getPack()
            )
        }
    }

    override fun show(activity: Activity) {
        if (shown) {
            // A repeated show sets isLoaded and returns without reporting or opening the page.
            interstitialData.isLoaded = true
            return
        }
        // Set before reporting and navigation, so the ad counts as shown even if a later step
        // throws.
        shown = true
        AdLogger.debug(interstitialData.trackId, "show")
        val trackId = interstitialData.trackId
        val creativeId = interstitialData.knAdInfo.creativeId
        val jsonObject = JSONObject()
        jsonObject.put("track_id", trackId)
        jsonObject.put("creative_id", creativeId)
        jsonObject.put("activity_orientation", AllianceUtils.getOrientationStr(activity))
        jsonObject.put("display_rotation", AllianceUtils.getDisplayRotationStr(activity))
        Analytics.interstitialReporter.report("alliance_page_show_start", jsonObject)
        RewardUtils.reportShow(interstitialData)
        // The page receives the state's hashCode as a string under key_interstitial_data, not the
        // state object itself.
        AllianceEmptyShellActivity.start(
            activity,
            KwaiInterstitialFragment::class.java,
            mapOf("key_interstitial_data" to interstitialData.hashCode().toString()),
        )
    }
}
