/*
 * Carries a landing-page request and maps open outcomes onto two result callbacks.
 */
package com.kwai.network.core

/** A landing page to open: the deep link first, else the URL. */
class LandPageRequest(@JvmField val url: String?, @JvmField val deepLink: String?) {
    /**
     * Set after construction; null means no one is told the outcome.
     */
    @JvmField
    var callback: LandPageCallback? = null
}

/** The outcome of opening a landing page; an open that fails carries its error message. */
abstract class LandPageCallback {
    abstract fun onResult(success: Boolean, landingUrl: String?)

    abstract fun onResultWithMessage(success: Boolean, landingUrl: String?, errorMessage: String?)

    /**
     * isDeepLink is not passed on; a success always goes to onResult, without a message.
     */
    fun onOpenSuccess(isDeepLink: Boolean, landingUrl: String?) = onResult(true, landingUrl)

    fun onOpenFailed(isDeepLink: Boolean, landingUrl: String?, errorMessage: String?) =
        onResultWithMessage(false, landingUrl, errorMessage)
}
