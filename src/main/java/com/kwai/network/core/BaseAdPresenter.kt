/*
 * Base presenter for reward views that exposes a track id and an error callback.
 */
package com.kwai.network.core

abstract class BaseAdPresenter(view: RewardView) : BasePresenter(view) {

    abstract val trackId: String?

    abstract fun onError(code: Int, msg: String)
}
