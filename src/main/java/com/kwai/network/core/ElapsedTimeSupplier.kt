/*
 * Returns the visible time so far. A running interval is folded into accumulatedTime and restarted
 * at now, so no span is counted twice.
 */
package com.kwai.network.core

import android.os.SystemClock

/**
 * 返回 [RewardPresenter] 累计的可见时长，并将计时起点推进到当前时刻。
 */
class ElapsedTimeSupplier(private val tracker: RewardPresenter) : () -> Long {
    override operator fun invoke(): Long {
        tracker.run {
            if (resumedAt > 0) {
                accumulatedTime += SystemClock.elapsedRealtime() - resumedAt
                resumedAt = SystemClock.elapsedRealtime()
            }
        }
        return tracker.accumulatedTime
    }
}
