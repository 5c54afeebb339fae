/*
 * One shared coroutine scope on the Default dispatcher. Nothing in this file cancels it, so its
 * jobs can live as long as the process.
 */
package com.inmobi.media

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** The scope that refreshes run in: background threads, one failure not cancelling the others. */
object ScopeHolder {
    val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
}
