/*
 * Declares the lookup service. createKwaiAdLoaderInstance takes an untyped config, and its result
 * is nullable.
 */
package factory

import com.kuaishou.commercial.utility.ioc.interfaces.Service
import loader.KwaiAdLoader

/** The service an ad host looks up to make interstitial loaders from an interstitial config. */
interface KwaiAdLoaderFactory : Service {
    fun createKwaiAdLoaderInstance(kwaiRequestConfig: Any?): KwaiAdLoader?
}
