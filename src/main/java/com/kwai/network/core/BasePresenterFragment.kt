/*
 * A fragment that builds its presenter in onCreate and then forwards each later lifecycle callback
 * to it, after the superclass has handled that callback.
 */
package com.kwai.network.core

import android.os.Bundle
import com.kwai.network.framework.adCommon.interf.AbsCommonFragment

abstract class BasePresenterFragment<PRESENTER : LifecyclePresenter> : AbsCommonFragment(),
    FragmentView {

    lateinit var fragmentPresenter: PRESENTER

    abstract fun createPresenter(): PRESENTER

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter is lateinit, so touching it from any callback before onCreate would throw.
        // markStart runs only once, right after the presenter is created.
        fragmentPresenter = createPresenter()
        fragmentPresenter.markStart()
    }

    override fun onStart() {
        super.onStart()
        fragmentPresenter.onStart()
    }

    override fun onResume() {
        super.onResume()
        fragmentPresenter.onResume()
    }

    override fun onPause() {
        super.onPause()
        fragmentPresenter.onPause()
    }

    override fun onStop() {
        super.onStop()
        fragmentPresenter.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        fragmentPresenter.onDestroy()
    }
}
