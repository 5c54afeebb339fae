/*
 * When invoked, resumes the dispatcher's doProcessing with the stored event, the listener and the
 * remaining listener iterator.
 */
package com.kwai.network.core

import callback.Callback

class DrainIteratorTask(
    val dispatcher: AdProcessChain,
    val task: AdEvent,
    val adEventListener: AdEventListener,
    val iterator: Iterator<AdEventListener>
) : Callback {
    override fun invoke() {
        dispatcher.doProcessing(task, adEventListener, iterator)
    }

}
