/*
 * Returns the presenter's total visible time. If the presenter is visible, it first adds the time
 * since the last resume.
 */
package com.kwai.network.core

import android.os.SystemClock

class ElapsedTimeProvider(private val owner: InterstitialPresenter) : () -> Any {
    override fun invoke(): Any {
        if (owner.lastResumeTime > 0L) {
            owner.totalVisibleTime += SystemClock.elapsedRealtime() - owner.lastResumeTime
            // The interval restarts from now, so the next call or onPause does not count the same
            // span twice.
            owner.lastResumeTime = android.os.SystemClock.elapsedRealtime()
        }
        return owner.totalVisibleTime
    }
}
