/*
 * Callbacks a host implements to follow one ad's showing, from a successful or failed show through
 * to its close.
 */
package adevent

import errors.AdErrorCode

/** What happens while an ad plays, as the host hears it. */
interface AdPlayEvent {
    fun onAdShow()

    fun onAdShowFailed(error: AdErrorCode)

    fun onAdClick()

    fun onAdPlayComplete()

    fun onAdClose()
}
