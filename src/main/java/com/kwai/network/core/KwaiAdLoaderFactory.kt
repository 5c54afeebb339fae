package com.kwai.network.core

class KwaiAdLoaderFactory : AdLoaderFactory {
    override fun isAvailable(): Boolean {
        return AvailabilityChecker.check(this)
    }

    /**
     * config must be a non-null AdConfig, or the cast throws.
     */
    override fun createKwaiAdLoaderInstance(config: Any?): KwaiAdLoader {
        return RewardAdLoader(config as AdConfig)
    }

}
