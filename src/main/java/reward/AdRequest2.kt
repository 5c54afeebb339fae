package reward

import request.AdRequestData

/** A rewarded ad request. */
class AdRequest2(adPosId: String?) : AdRequestData(adPosId)
