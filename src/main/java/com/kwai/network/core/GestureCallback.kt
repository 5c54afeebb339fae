/*
 * Provides no-op gesture hooks: subclasses override only the gestures they handle, and every hook
 * left alone returns false.
 */
package com.kwai.network.core

import android.view.MotionEvent

/** The gestures an ad page's gesture layout passes on; by default each is ignored. */
open class GestureCallback {
    open fun onSingleTapUp(e: MotionEvent?): Boolean = false
    open fun onLongPress(e: MotionEvent?) {}
    open fun onDoubleTap(e: MotionEvent?): Boolean = false
    open fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean = false
    open fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean = false
    open fun onSingleTapConfirmed(e: MotionEvent?): Boolean = false
}
