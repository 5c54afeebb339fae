/*
 * When a reward ad request fails, logs the error code and message under the loader's trackId,
 * records the failure with requestTracker, and passes the error to the configured load callback.
 */
package com.kwai.network.core

import errors.AdErrorCode

class RewardRequestFailedCallback(val owner: KwaiAdLoaderImpl) : (AdErrorCode) -> Unit {

        override fun invoke(error: AdErrorCode) {
            AdLogger.log(
                owner.trackId,
                "reward request failed code = ${error.code()} msg = ${error.message()}"
            )
            owner.requestTracker
                .track(owner.trackId, 0L, false, false, error.message())
            owner.adConfig.callback().onAdLoadFailed(owner.trackId, error)
        }
}
