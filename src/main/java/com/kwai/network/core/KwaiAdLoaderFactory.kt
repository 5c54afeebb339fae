/*
 * A factory for the reward ad loader. config must be a non-null AdConfig, because the unchecked
 * cast throws otherwise.
 */
package com.kwai.network.core

import loader.KwaiAdLoader
import reward.AdConfig

class KwaiAdLoaderFactory : AdLoaderFactory {
    override fun isAvailable(): Boolean {
        return AvailabilityChecker.check(this)
    }

    override fun createKwaiAdLoaderInstance(config: Any?): KwaiAdLoader {
        return RewardAdLoader(config as AdConfig)
    }

}
