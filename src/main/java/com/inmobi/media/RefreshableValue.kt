/*
 * Acts as a property delegate: reads return the cached value at once while refreshLogic recomputes
 * it on ScopeHolder.scope, so the first read still sees the constructor's value.
 */
package com.inmobi.media

import java.util.concurrent.atomic.AtomicBoolean
import kotlin.reflect.KProperty
import kotlinx.coroutines.launch

class RefreshableValue(
    @Volatile private var value: Any?,
    private val refreshLogic: () -> Any?,
    private val alwaysRefresh: Boolean = false,
    refresh: Boolean = false
) {
    private var refreshStarted = false
    private val refreshing = AtomicBoolean(false)
    init {
        if (refresh) {
            this.refresh()
        }
    }
    private fun refresh() {
        // Only one refresh runs at a time; a call made while one is in flight launches nothing.
        if (refreshing.compareAndSet(false, true)) {
            refreshStarted = true
            ScopeHolder.scope.launch {
                value = refreshLogic()
                refreshing.set(false)
            }
        }
    }
    operator fun getValue(thisRef: Any?, property: KProperty<*>): Any? {
        if (alwaysRefresh || !refreshStarted) {
            this.refresh()
        }
        return value
    }
}
