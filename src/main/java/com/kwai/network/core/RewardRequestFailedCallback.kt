package com.kwai.network.core

import error.AdError2

class RewardRequestFailedCallback(val owner: KwaiAdLoaderImpl) : (AdError2) -> Unit {

        /**
         * Logs the failure, records the failed request under the same trackId, and then tells the
         * listener.
         */
        override fun invoke(error: AdError2) {
            AdLogger2.getInstance().log(
                owner.trackId,
                "reward request failed code = ${error.code()} msg = ${error.message()}"
            )
            RequestTracker.getInstance()
                .track(owner.trackId, 0L, false, false, error.message())
            owner.adConfig.getListener().onAdLoadFailed(owner.trackId, error)
        }
}
