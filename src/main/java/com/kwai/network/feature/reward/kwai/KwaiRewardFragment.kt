/*
 * Builds the reward page in code: a full-screen frame with a gesture layout that hosts the ad's
 * canvas and feeds taps to ClickGestureListener, and a hidden fallback text stacked over it.
 * createPresenter fetches the RewardData from RewardUtils and gives the presenter a RewardRecord
 * over it as its model. onCreateView checks the page description and then either reports an error
 * or builds an AdBrowserManager on the gesture layout, attaches the action, play and conversion
 * listeners, hands the manager to the presenter as pageController and loads it. The action and
 * gesture handlers get this fragment to reach back into the page.
 */
package com.kwai.network.feature.reward.kwai

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.kwai.network.core.AdBrowserManager
import com.kwai.network.core.AdConversionListener
import com.kwai.network.core.AdPlayActionHandler
import com.kwai.network.core.AllianceUtils
import com.kwai.network.core.BasePresenterFragment
import com.kwai.network.core.CanvasContainer
import com.kwai.network.core.ClickGestureListener
import com.kwai.network.core.ElapsedTimeSupplier
import com.kwai.network.core.RewardActionHandler
import com.kwai.network.core.RewardData
import com.kwai.network.core.RewardPresenter
import com.kwai.network.core.RewardRecord
import com.kwai.network.core.RewardUtils
import com.kwai.network.core.RewardView
import com.kwai.network.core.ServiceLocator
import com.kwai.network.feature.reward.kwai.view.AdGestureLayout

/**
 * The reward page: the ad's page on a gesture layout that records clicks, and an empty view shown
 * when the ad can't be shown. The ad's data comes from RewardUtils under "key_reward_data".
 */
class KwaiRewardFragment : BasePresenterFragment<RewardPresenter>(), RewardView {
    var mGestureLayout: AdGestureLayout? = null
    var firstFrameStarted = false
    lateinit var rewardEmptyView: View
    private var rewardData: RewardData? = null

    override fun createPresenter(): RewardPresenter {
        // A missing arguments bundle, a missing key or an entry of another type all leave
        // rewardData null; it is set only here, so onCreateView reads whatever this left.
        rewardData = RewardUtils.get(arguments?.getString("key_reward_data"), RewardData::class.java)
        // The record is built even around null data; its getters then give null or false.
        return RewardPresenter(this).also { it.model = RewardRecord(rewardData) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val root = FrameLayout(context)
        // Created with null attributes because it is built in code, not inflated.
        val gestureLayout = AdGestureLayout(context, null)
        // Taps on the ad go through this detector, which gets the fragment as its page.
        gestureLayout.setDelegateGestureDetector(ClickGestureListener(this))
        root.addView(gestureLayout, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        // Kept in a field so other code can reach the layout after the view is built.
        mGestureLayout = gestureLayout
        // Added after the gesture layout so it sits on top, and it starts GONE so the ad shows
        // through.
        rewardEmptyView = TextView(context).apply {
            text = "Ad unavailable"
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.DKGRAY)
            gravity = Gravity.CENTER
            visibility = View.GONE
        }
        root.addView(rewardEmptyView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        val data = rewardData
        val pack = data?.getPack()
        // Stops before any renderer is built: null data, data without a pack, or a pack that
        // isRiaidModelValid rejects for "alliance_reward" each report -1 to the presenter and
        // return the bare frame with the gesture layout empty.
        if (data == null || pack == null || !AllianceUtils.isRiaidModelValid("alliance_reward", pack)) {
            fragmentPresenter.onError(-1, "reward page has no valid ad")
            return root
        }
        val presenter = fragmentPresenter
        // Renders into the gesture layout, so taps on the ad pass through the click detector
        // first.
        val manager = AdBrowserManager(context, pack, CanvasContainer(gestureLayout), ServiceLocator(), null)
        val info = data.rewardResponse
        // The host's reward listener, shared below by the play handler and the conversion
        // listener.
        val listener = data.rewardConfig.getListener()
        manager.addListener(RewardActionHandler(data.trackId, data.rewardRequest.adPosId, pack.key, info.creativeId, this))
        // Gets presenter.model, the RewardRecord made in createPresenter, and reads elapsed time
        // through ElapsedTimeSupplier each time it needs it.
        manager.addListener(AdPlayActionHandler(presenter.model, info, data.trackId, listener, ElapsedTimeSupplier(presenter)))
        // Gets the fragment's current activity, which is null if the fragment is not attached.
        manager.addListener(AdConversionListener(activity, data.trackId, info.creativeId, listener))
        // Stored before onLoad, so the presenter already holds the manager when loading begins.
        presenter.pageController = manager
        manager.onLoad()
        return root
    }

    /**
     * Not an override here: RewardView asks for no methods, so callers reach it through this class
     * directly.
     */
    fun finishActivity() {
        activity?.finish()
    }
}
