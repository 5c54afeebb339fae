/*
 * loadAd takes a nullable request, so every implementation must handle null.
 */
package loader

import request.AdRequestData

/** Loads one ad for a request; release lets go of what the loader holds. */
interface KwaiAdLoader {
    fun loadAd(request: AdRequestData?)

    fun release()
}
