/*
 * Rewarded-ad listener that adds load callbacks keyed by a nullable trackId and the reward notice
 * to the AdPlayEvent callbacks.
 */
package listener

import adevent.AdPlayEvent
import com.kwai.network.core.api.RewardAdApi
import errors.AdErrorCode

/** A rewarded ad's listener: its load results, its play, and the reward. */
interface RewardAdListener2 : AdPlayEvent {
    fun onAdLoadStart(trackId: String?)

    fun onAdLoadSuccess(trackId: String?, ad: RewardAdApi)

    /**
     * Receives an AdErrorCode rather than a message.
     */
    fun onAdLoadFailed(trackId: String?, error: AdErrorCode)

    fun onRewardEarned()
}
