/*
 * A frame layout that lets a GestureCallback watch every touch passing through it and take the
 * gesture away from its children after a long press. dispatchTouchEvent feeds each event to the
 * detector before normal dispatch. The detector's long-press listener sets longPressed, and
 * onInterceptTouchEvent then uses it to intercept the rest of the stream until the next
 * ACTION_DOWN. onTouchEvent consumes whatever reaches the layout itself. Until
 * setDelegateGestureDetector is called with a callback, no detector exists and only onTouchEvent
 * differs from standard handling.
 */
package com.kwai.network.feature.reward.kwai.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.FrameLayout
import com.kwai.network.core.GestureCallback
import com.kwai.network.core.Logger

class AdGestureLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private var gestureDetector: GestureDetector? = null
    /**
     * Set by the detector's long press and cleared on each ACTION_DOWN, so it covers only the
     * current gesture.
     */
    private var longPressed = false

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        Log.d("AdGestureLayout", "dispatchTouchEvent ev:" + ev?.action)

        // This runs before the children see the event, so the detector sees the full stream even
        // when a child consumes it.
        ev?.let { gestureDetector?.onTouchEvent(it) }

        // An exception thrown during dispatch is logged and reported as unconsumed instead of
        // propagating.
        return try {
            super.dispatchTouchEvent(ev)
        } catch (e: Exception) {
            Logger.error("AdGestureLayout", "dispatchTouchEvent error", e)
            false
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        Logger.debug("AdGestureLayout", "onInterceptTouchEvent ev:" + ev?.action)
        if (gestureDetector == null) {
            return super.onInterceptTouchEvent(ev)
        }
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            Logger.debug("AdGestureLayout", "requestDisallowInterceptTouchEvent")
            longPressed = false
        }
        // Once this is true, the layout takes the remaining events, and the children get
        // ACTION_CANCEL, as usual when a parent intercepts.
        return longPressed || super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        Logger.debug("AdGestureLayout", "onTouchEvent ev:" + event?.action)
        // 拦截子view，手势交给自己
        return true
    }

    /**
     * A null callback leaves any detector installed earlier in place.
     */
    fun setDelegateGestureDetector(gestureCallback: GestureCallback?) {
        if (gestureCallback != null) {
            this.gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
                override fun onLongPress(e: MotionEvent) {
                    super.onLongPress(e)
                    Logger.debug("AdGestureLayout", "onLongPress")
                    longPressed = true
                    gestureCallback.onLongPress(e)
                }

                override fun onDoubleTap(e: MotionEvent): Boolean {
                    Logger.debug("AdGestureLayout", "onDoubleTap")
                    return gestureCallback.onDoubleTap(e)
                }

                override fun onFling(
                    e1: MotionEvent?,
                    e2: MotionEvent,
                    velocityX: Float,
                    velocityY: Float
                ): Boolean {
                    Logger.debug("AdGestureLayout", "onFling")
                    return gestureCallback.onFling(e1, e2, velocityX, velocityY)
                }

                override fun onScroll(
                    e1: MotionEvent?,
                    e2: MotionEvent,
                    distanceX: Float,
                    distanceY: Float
                ): Boolean {
                    Logger.debug("AdGestureLayout", "onScroll")
                    return gestureCallback.onScroll(e1, e2, distanceX, distanceY)
                }

                override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                    Logger.debug("AdGestureLayout", "onSingleTapConfirmed")
                    gestureCallback.onSingleTapConfirmed(e)
                    // The callback's result is ignored, and the superclass's value is returned
                    // instead.
                    return super.onSingleTapConfirmed(e)
                }

                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    Logger.debug("AdGestureLayout", "onSingleTapUp")
                    return gestureCallback.onSingleTapUp(e)
                }
            })
        }
    }
}
