/*
 * Records each single tap on the reward fragment's gesture layout as a ClickInfo in
 * UserAdDataCenter, with duration, pressure, size and position as fractions of the layout. Taps
 * outside the bounds, or on a layout without a size, are not recorded. The base class still
 * handles every tap.
 */
package com.kwai.network.core

import android.view.MotionEvent
import com.kwai.network.feature.reward.kwai.KwaiRewardFragment
import com.kwai.network.feature.reward.model.UserAdDataCenter
import java.math.BigDecimal
import java.math.RoundingMode

class ClickGestureListener(@JvmField val fragment: KwaiRewardFragment) : GestureCallback() {
  override fun onSingleTapUp(e: MotionEvent?): Boolean {
    val gestureLayout = fragment.mGestureLayout
    if (gestureLayout != null && e != null) {
      val viewWidth = gestureLayout.width
      val viewHeight = gestureLayout.height
      // A zero width or height would make the ratio infinite, so layouts without a size are
      // skipped.
      if (viewWidth > 0 && viewHeight > 0) {
        val x = e.getX()
        val y = e.getY()
        if (x >= 0.0 && y >= 0.0 && x <= viewWidth && y <= viewHeight) {
          // Get the click relative position
          val xRatio = kotlin.runCatching {
            // The coordinate is cut to whole pixels, divided, then rounded half-up to three
            // decimals. For example, x=123.7 on a 400-wide view gives 0.3075 and is stored as
            // 0.308. Any failure gives -1.0.
            BigDecimal.valueOf(x.toInt().toDouble() / viewWidth)
              .setScale(3, RoundingMode.HALF_UP)
              .toDouble()
          }.getOrDefault(-1.0)

          val yRatio = kotlin.runCatching {
            BigDecimal.valueOf(y.toInt().toDouble() / viewHeight)
              .setScale(3, RoundingMode.HALF_UP)
              .toDouble()
          }.getOrDefault(-1.0)

          UserAdDataCenter.addClickInfo(UserAdDataCenter.ClickInfo().apply {
            // Time from the down event to this up event, in milliseconds.
            clickDurationMS = e.eventTime - e.downTime
            pressure = e.pressure
            size = e.size
            clickPositionRatio = doubleArrayOf(xRatio, yRatio)
          })
        }
      }
    }
    return super.onSingleTapUp(e)
  }

  override fun onLongPress(e: MotionEvent?) {
    // ignore
  }
}
