/*
 * Adapts RewardData to the AdRecord view that the reward page uses; every getter gives null or
 * false when no data was found.
 */
package com.kwai.network.core

import com.kwai.network.framework.adCommon.model.KNAdInfo
import listener.RewardAdListener2
import reward.AdRequest2

/** The reward page's view of a loaded rewarded ad. */
class RewardRecord(private val data: RewardData?) : AdRecord {
    /**
     * Captured once at construction, so it marks when the record was made, not when the ad loaded.
     */
    private val createTime = System.currentTimeMillis()

    override fun destroy() {
        // Removes the data from RewardUtils under the same hashCode key that reportShow stored it
        // by; without data nothing happens.
        data?.let { RewardUtils.release(it.hashCode().toString(), RewardData::class.java) }
    }

    /**
     * Valid only when the data carries a page description.
     */
    override fun isValid(): Boolean = data?.getPack() != null

    override fun isLoaded(): Boolean = data?.isLoaded ?: false

    override fun getCreateTime(): Long = createTime

    override fun getAdConfig(): RewardAdListener2? = data?.rewardConfig?.getListener()

    override fun getTrackId(): String? = data?.trackId

    override fun getAdSession(): RiaidModel? = data?.getPack()

    override fun getAdInfo(): KNAdInfo? = data?.rewardResponse

    override fun getAdMaterial(): AdRequest2? = data?.rewardRequest
}
