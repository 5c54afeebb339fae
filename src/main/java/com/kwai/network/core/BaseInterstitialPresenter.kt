/*
 * Same contract for interstitial views, except that the error message may be null.
 */
package com.kwai.network.core

abstract class BaseInterstitialPresenter(view: InterstitialView) : BasePresenter(view) {

    abstract val trackId: String?

    abstract fun onError(code: Int, msg: String?)
}
