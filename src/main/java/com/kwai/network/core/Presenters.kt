/*
 * Declares the presenter side of the ad pages: a lifecycle that a fragment forwards to its
 * presenter, marker interfaces for the reward and interstitial pages, and BasePresenter, whose
 * hooks do nothing until a subclass overrides them. A presenter carries its ad in one of two
 * fields: the reward page fills model with a RewardRecord, and the interstitial page fills player
 * with an AdPlayer wrapper.
 */
package com.kwai.network.core

/** The page lifecycle a presenter follows, as its fragment forwards it. */
interface LifecyclePresenter {
    fun markStart()
    fun onStart()
    fun onResume()
    fun onPause()
    fun onStop()
    fun onDestroy()
}

/** A page that a presenter drives. */
interface FragmentView

/** The reward page. */
interface RewardView : FragmentView

/** The interstitial page. */
interface InterstitialView : FragmentView

/** What the interstitial's actions may ask of its page. */
interface InterstitialListener {
    fun finishActivity()
}

/**
 * Base of the ad page presenters: the page it drives, and the ad it shows, as a reward record
 * (model) or an interstitial player (player).
 */
abstract class BasePresenter(@JvmField val view: FragmentView?) : LifecyclePresenter {
    @JvmField
    var model: AdRecord? = null

    @JvmField
    var player: AdPlayer? = null

    /**
     * Empty defaults let a presenter override only the lifecycle steps it needs.
     */
    override fun markStart() {}
    override fun onStart() {}
    override fun onResume() {}
    override fun onPause() {}
    override fun onStop() {}
    override fun onDestroy() {}
}

/** The interstitial shown as the page's player. */
interface AdPlayer {
    val isValid: Boolean
    val creativeId: Long
    val material: interstitial.KwaiAdRequest?
    val adModel: RiaidModel?
    val adInfo: com.kwai.network.framework.adCommon.model.KNAdInfo?
    val trackId: String?
    val adSpec: adevent.AdPlayEvent?

    fun markShown()
    fun hasSession(): Boolean

    /** The ad's video started; nothing more to do by default. */
    fun onVideoStart() {}
}

/** A loaded ad, whatever its kind. */
interface AdItem
