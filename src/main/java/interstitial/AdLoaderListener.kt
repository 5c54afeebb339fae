/*
 * Receives an interstitial load's start, its loaded InterstitialAd or its AdErrorCode, each tagged
 * with a nullable trackId.
 */
package interstitial

import com.kwai.network.core.InterstitialApi
import errors.AdErrorCode

/** Load results of an interstitial loader, each with the load's trackId. */
interface AdLoaderListener {
    fun onAdLoadStart(trackId: String?)

    fun onAdLoadSuccess(trackId: String?, ad: InterstitialApi.InterstitialAd)

    fun onAdLoadFailed(trackId: String?, error: AdErrorCode)
}
