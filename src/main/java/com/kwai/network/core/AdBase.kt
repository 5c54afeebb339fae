/*
 * Runs its added ProcessHandler steps in insertion order over one AdEvent, and is itself a
 * ProcessHandler. process stores the event and starts an iterator. Each step runs either inline or
 * posted to the executor's handler thread, and receives a ProcessCallbackWrapper that holds this
 * chain, the listener and the shared iterator. Once the iterator is exhausted, the listener gets
 * processData.
 */
package com.kwai.network.core

import android.util.Log
import java.util.LinkedList

class AdBase<T : AdExpiryChecker, R : Any>(private val executor: AdExecutor?) :
    ProcessHandler<T, R> {

    private val handlers = LinkedList<ProcessHandler<T, R>>()

    private var chainContext: AdEvent? = null

    @Volatile
    private var processing: Boolean = false

    private var nextHandler: ProcessHandler<T, R>? = null

    override fun process(context: AdEvent, callback: AdEventListener) {
        chainContext = context
        processNext(handlers.iterator(), context, callback)
    }

    fun addHandler(handler: ProcessHandler<T, R>?) {
        if (handler != null) {
            handlers.add(handler)
        }
    }

    private fun doProcessing(
        processContext: AdEvent,
        adLog: AdEventListener,
        it: Iterator<ProcessHandler<T, R>>
    ) {
        Log.d(getTag(), "doProcessing isMainThread:${if (executor != null) { ThreadUtils.isMainThread() } else { null }}")
        // nextHandler is one shared field, set by the latest processNext call just before this
        // runs.
        nextHandler?.process(processContext, ProcessCallbackWrapper(this, adLog, processContext, it))
    }

    private fun processNext(
        inputIterator: Iterator<ProcessHandler<T, R>>,
        processContext: AdEvent,
        adLog: AdEventListener
    ) {
        if (inputIterator.hasNext()) {
            nextHandler = inputIterator.next()
            if (executor != null) {
                executor.executeOnHandlerThread {
                    doProcessing(processContext, adLog, inputIterator)
                }

            } else {
                doProcessing(processContext, adLog, inputIterator)
            }
        } else {
            // Reports chainContext from process; afterwards handlers are cleared, so another
            // process call without new addHandler calls lands here at once.
            adLog.onResult(chainContext?.processData, null)
            processContext.processData?.let {
                it.payload = null
                it.extra = null
            }
            handlers.clear()
        }
    }

    override fun getTag(): String {
        val stringBuilder = StringBuilder()
        stringBuilder.append("AdProcess-")
        stringBuilder.append("AdProcessChained")
        return stringBuilder.toString()
    }

}
