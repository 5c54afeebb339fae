/*
 * Builds the interstitial page in code: a full-screen frame holding the ad's canvas, with a hidden
 * fallback text stacked over it. createPresenter fetches the ad's state from RewardUtils and wraps
 * it as the presenter's player. onCreateView then checks the page description and either reports
 * an error to the presenter or builds an AdBrowserManager over the canvas, attaches the action and
 * play handlers, hands the manager to the presenter as viewTimer and loads it.
 * InterstitialActionHandler gets this fragment as its InterstitialListener, whose finishActivity
 * closes the host activity.
 */
package com.kwai.network.feature.interstitial.kwai

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.kwai.network.core.AdBrowserManager
import com.kwai.network.core.AdInstanceWrapper
import com.kwai.network.core.AllianceUtils
import com.kwai.network.core.BasePresenterFragment
import com.kwai.network.core.CanvasContainer
import com.kwai.network.core.ElapsedTimeProvider
import com.kwai.network.core.InterstitialActionHandler
import com.kwai.network.core.InterstitialAdState
import com.kwai.network.core.InterstitialListener
import com.kwai.network.core.InterstitialPresenter
import com.kwai.network.core.InterstitialView
import com.kwai.network.core.PlayActionHandler
import com.kwai.network.core.RewardUtils
import com.kwai.network.core.ServiceLocator

/**
 * The interstitial page: the ad's page, and an empty view shown when the ad can't be shown. The
 * ad's data comes from RewardUtils under "key_interstitial_data".
 */
class KwaiInterstitialFragment : BasePresenterFragment<InterstitialPresenter>(), InterstitialView, InterstitialListener {
    var firstFrameStarted = false
    lateinit var interstitialEmptyView: View
    private var state: InterstitialAdState? = null

    override fun createPresenter(): InterstitialPresenter {
        // A missing arguments bundle, a missing key or an entry of another type all leave state
        // null; it is set only here, so onCreateView reads whatever this left.
        state = RewardUtils.get(arguments?.getString("key_interstitial_data"), InterstitialAdState::class.java)
        // The wrapper is built even when state is null.
        return InterstitialPresenter(this).also { it.player = AdInstanceWrapper(state) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val root = FrameLayout(context)
        val page = FrameLayout(context)
        root.addView(page, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        // Added after the page frame so it sits on top, and it starts GONE so the ad shows
        // through.
        interstitialEmptyView = TextView(context).apply {
            text = "Ad unavailable"
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.DKGRAY)
            gravity = Gravity.CENTER
            visibility = View.GONE
        }
        root.addView(interstitialEmptyView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        val data = state
        val pack = data?.getPack()
        // Stops before any renderer is built: a null state, a state without a pack, or a pack that
        // isRiaidModelValid rejects for "alliance_interstitial" each report -1 to the presenter
        // and return the bare frame.
        if (data == null || pack == null || !AllianceUtils.isRiaidModelValid("alliance_interstitial", pack)) {
            fragmentPresenter.onError(-1, "interstitial page has no valid ad")
            return root
        }
        val presenter = fragmentPresenter
        // Renders into the inner page frame, not the root, so the empty view stays above the ad.
        val manager = AdBrowserManager(context, pack, CanvasContainer(page), ServiceLocator(), null)
        val info = data.knAdInfo
        // Gets the track id, ad position, page key and creative id, with this fragment as the
        // listener that can close the page.
        manager.addListener(InterstitialActionHandler(data.trackId, data.request.adPosId, pack.key, info.creativeId, this))
        val playTime = ElapsedTimeProvider(presenter)
        // The lambda calls ElapsedTimeProvider each time the handler reads it, so the handler gets
        // the current elapsed time, not a value fixed at setup.
        manager.addListener(PlayActionHandler(presenter.player, info, data.request.adPosId, data.config.getAdPlayEvent()) { playTime() as Long })
        // Stored before onLoad, so the presenter already holds the manager when loading begins.
        presenter.viewTimer = manager
        manager.onLoad()
        return root
    }

    override fun finishActivity() {
        activity?.finish()
    }
}
