/*
 * Reports a reward ad's bid outcome as track events tagged with trackId, creativeId and
 * adTrackInfo from rewardData. A win sends code 1301 with AUCTION_MIN_TO_WIN. A loss sends 1302
 * with AUCTION_LOSS and AUCTION_PRICE.
 */
package com.kwai.network.core

import org.json.JSONException

class RewardBidReporter(private val rewardData: RewardData) : BidApi.BidControllerBase {
    @Throws(JSONException::class)
    private fun reportTrack(code: Int, params: Map<String, String>) {
        rewardData.run {
            AdTrackReporter.reportEvent(
                trackId,
                rewardResponse.creativeId,
                code,
                rewardResponse.adTrackInfo,
                params
            )
        }
    }

    @Throws(JSONException::class)
    override fun sendBidLose(errorCode: String?, winPrice: String?) {
        AdLogger.log(rewardData.trackId, "sendBidLose")
        // Null or empty inputs become "-1": sendBidLose(null, "") reports both keys as "-1".
        reportTrack(1302,
            mutableMapOf(
                "AUCTION_LOSS" to ((errorCode.takeUnless { it.isNullOrEmpty() }) ?: "-1"),
                "AUCTION_PRICE" to ((winPrice.takeUnless { it.isNullOrEmpty() })
                    ?: "-1")
            )
        )
    }

    @Throws(JSONException::class)
    override fun sendBidWin(priceToWin: String?) {
        AdLogger.log(rewardData.trackId, "sendBidWin")
        // A null or empty priceToWin is likewise sent as "-1".
        reportTrack(1301,
            mutableMapOf(
                "AUCTION_MIN_TO_WIN" to ((priceToWin.takeUnless { it.isNullOrEmpty() })
                    ?: "-1")
            )
        )

    }
}
