/*
 * Host-facing handle of a loaded rewarded ad: bid control, price, readiness and a show call.
 */
package com.kwai.network.core.api

import android.app.Activity
import com.kwai.network.core.BidApi

/** A loaded rewarded ad as the host holds it. */
interface RewardAdApi {
    val bidController: BidApi.BidControllerBase
    val price: String
    val isReady: Boolean

    fun show(activity: Activity)
}
