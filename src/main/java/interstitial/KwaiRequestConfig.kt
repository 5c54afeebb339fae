/*
 * Holds the two listeners without change. The load listener is required, while the play-event
 * listener may be null.
 */
package interstitial

import adevent.AdPlayEvent

/** The host's interstitial setup: the listener of load results and the listener of the ad's play. */
class KwaiRequestConfig(private val listener: AdLoaderListener, private val adPlayEvent: AdPlayEvent?) {
    fun callback(): AdLoaderListener = listener

    fun getAdPlayEvent(): AdPlayEvent? = adPlayEvent
}
