/*
 * Forwards at most one call to the wrapped listener: whichever of onNext, onAppend or onComplete
 * arrives first is passed on, and every later call is only logged.
 */
package com.kwai.network.core

import android.util.Log

class WrapperCallback<T, R>(
  @JvmField val callback: AdEventListener<T, R>
) : AdEventListener<T, R> {
  @JvmField
  val tag = SdkUtils.getAdProcessTag(
    "WrapperCallback"
  )

  @Volatile
  @JvmField
  var processed = false

  override fun onNext() {
    // processed is set before forwarding, so a call made from inside the wrapped callback is
    // dropped too.
    if (processed) {
      Log.d(tag, "onNext, processed.")
      return
    } else {
      processed = true
    }
    callback.onNext()
  }

  override fun onAppend(event: R?) {
    if (processed) {
      Log.d(tag, "onAppend, processed.")
      return
    } else {
      processed = true
    }
    callback.onAppend(event)
  }

  override fun onComplete(arg: T?, exception: R?) {
    if (processed) {
      Log.d(tag, "onComplete, processed.")
      return
    } else {
      processed = true
    }
    callback.onComplete(arg, exception)
  }
}
