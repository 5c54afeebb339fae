/*
 * Reports auction results of an interstitial ad as track events through AdTrackReporter, tagged
 * with its trackId, creativeId and adTrackInfo. A loss is sent as code 1302 with AUCTION_LOSS and
 * AUCTION_PRICE, and a win as code 1301 with AUCTION_MIN_TO_WIN.
 */
package com.kwai.network.core

import com.kwai.network.core.BidApi.BidControllerBase

class BidNotifier(private val interstitialData: InterstitialAdState) : BidControllerBase {
    override fun sendBidLose(auctionLoss: String?, auctionPrice: String?) {
        AdLogger.debug(interstitialData.trackId, "sendBidLose")
        val reportMap = mutableMapOf<String, String>()
        // A null or empty input is sent as "-1", so both keys are always present in the map.
        reportMap["AUCTION_LOSS"] = if (auctionLoss.isNullOrEmpty()) {
            "-1"
        } else {
            auctionLoss
        }
        reportMap["AUCTION_PRICE"] = if (auctionPrice.isNullOrEmpty()) {
            "-1"
        } else {
            auctionPrice
        }
        report(1302, reportMap)
    }

    override fun sendBidWin(winPrice: String?) {
        AdLogger.debug(interstitialData.trackId, "sendBidWin")
        val reportMap = mutableMapOf<String, String>()
        // The same "-1" substitution applies here, for example sendBidWin(null) sends
        // AUCTION_MIN_TO_WIN = "-1".
        reportMap["AUCTION_MIN_TO_WIN"] = if (winPrice.isNullOrEmpty()) {
            "-1"
        } else {
            winPrice
        }
        report(1301, reportMap)
    }

    private fun report(code: Int, map: Map<String, String>) {
        AdTrackReporter.reportEvent(
            interstitialData.trackId,
            interstitialData.knAdInfo.creativeId,
            code,
            interstitialData.knAdInfo.adTrackInfo,
            map
        )
    }
}
