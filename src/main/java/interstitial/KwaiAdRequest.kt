package interstitial

import request.AdRequestData

/** An interstitial ad request. */
class KwaiAdRequest(adPosId: String?) : AdRequestData(adPosId)
