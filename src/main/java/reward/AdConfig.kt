/*
 * getListener returns the same listener that was given to the constructor; Kotlin requires that
 * listener to be non-null.
 */
package reward

import listener.RewardAdListener2

/** The host's reward setup: the listener of load results and of the ad's play. */
class AdConfig(private val listener: RewardAdListener2) {
    fun getListener(): RewardAdListener2 = listener
}
