/*
 * Holds one rewarded ad's info, config and request, plus loaded and rewarded flags.
 */
package com.kwai.network.core

import com.kwai.network.framework.adCommon.model.KNAdInfo
import reward.AdConfig
import reward.AdRequest2

/**
 * function: 业务数据类 业务层传进来的，用来保存用户数据
 */
class RewardData(
    val rewardResponse: KNAdInfo, var rewardConfig: AdConfig, var rewardRequest: AdRequest2
) {
    var isLoaded = false
    var isRewarded = false
    /**
     * Reads the track id stored in extParams under the request's hash code; if it is absent the
     * result is "".
     */
    val trackId: String = rewardRequest.extParams[rewardRequest.hashCode().toString()] as String? ?: ""
    /**
     * Parsed once, on the first getPack call.
     */
    private val lazyPack by lazy {
        AllianceUtils.parseBase64Message(rewardResponse.knPackInfo?.riaidBase64Str)
    }

    fun getPack(): RiaidModel? = lazyPack
}
