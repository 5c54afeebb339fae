/*
 * Builds KwaiAdLoaderImpl loaders from a request config and leaves the availability check to
 * AvailabilityChecker.
 */
package com.kwai.network.core

import interstitial.KwaiRequestConfig
import factory.KwaiAdLoaderFactory
import loader.KwaiAdLoader

class KwaiAdLoaderFactory2 : KwaiAdLoaderFactory {
    override fun createKwaiAdLoaderInstance(kwaiRequestConfig: Any?): KwaiAdLoader? {
        // The argument must be a KwaiRequestConfig; any other type, or null, fails the cast.
        return KwaiAdLoaderImpl(kwaiRequestConfig as KwaiRequestConfig)
    }

    override fun isAvailable(): Boolean {
        return AvailabilityChecker.check(this)
    }

}
