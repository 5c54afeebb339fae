/*
 * Declares the contracts between a host and the ad SDK: the loaded-interstitial and bid-result
 * interfaces, the loader factory service and the load callback. ErrorCodeMapper turns a numeric
 * HTTP or page code into one of three SDK errors and logs the mapping.
 */
package com.kwai.network.core

import android.app.Activity
import loader.KwaiAdLoader

/** A loaded interstitial as the host holds it. */
interface InterstitialApi {
    interface InterstitialAd {
        fun getBidController(): BidApi.BidControllerBase

        fun getPrice(): String

        fun isReady(): Boolean

        fun show(activity: Activity)
    }
}

/** The bid result pings an ad sends once the host's auction is decided. */
interface BidApi {
    interface BidControllerBase {
        fun sendBidWin(winPrice: String?)

        fun sendBidLose(auctionLoss: String?, auctionPrice: String?)
    }
}

/** The service an ad host looks up to make rewarded loaders from a reward config. */
interface AdLoaderFactory : com.kuaishou.commercial.utility.ioc.interfaces.Service {
    fun createKwaiAdLoaderInstance(config: Any?): KwaiAdLoader
}

/** Told once an ad request is answered with an ad. */
interface AdLoadCallback<T> {
    fun onAdLoaded(adInfo: T)
}

/** Maps an HTTP or page error code to the SDK's error. */
object ErrorCodeMapper {
    @JvmStatic
    fun fromCode(code: Int, message: String?): errors.AdErrorCode = when (code) {
        in 500..599 -> errors.AdErrorCode.SERVER_ERROR
        -1, in 400..499 -> errors.AdErrorCode.NETWORK_ERROR
        else -> errors.AdErrorCode.SHOW_ERROR
    }.also { Logger.d("ErrorCodeMapper", "code $code ($message) -> $it") }
}
