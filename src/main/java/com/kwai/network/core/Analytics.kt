/*
 * Fans out SDK events. Each reporter tags its events with its kind, logs them, then calls every
 * registered listener in turn on the reporting thread. Listeners are added to the shared list
 * directly, and init only logs how many there are.
 */
package com.kwai.network.core

import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The SDK's event reporting. Each reporter names the kind of its events (request, reward page,
 * ad log, network, ...); every event is logged and handed to the listeners, in order.
 */
object Analytics {
    fun interface EventListener {
        fun onEvent(kind: String, event: String, params: JSONObject)
    }

    /**
     * The list is copy-on-write, so a listener added or removed during a report does not disturb
     * the loop in progress, which iterates the list as it was when the loop began.
     */
    @JvmField val listeners = CopyOnWriteArrayList<EventListener>()

    @JvmField val reporter = AnalyticsReporter("sdk")
    @JvmField val eventSender = AnalyticsReporter("event")
    @JvmField val requestReporter = AnalyticsReporter("request")
    @JvmField val rewardReporter = AnalyticsReporter("reward")
    @JvmField val interstitialReporter = AnalyticsReporter("interstitial")
    @JvmField val adLogReporter = AnalyticsReporter("adLog")
    @JvmField val networkReporter = AnalyticsReporter("network")

    @JvmStatic
    fun init() {
        Logger.i("Analytics", "init, ${listeners.size} listener(s)")
    }
}

class AnalyticsReporter(val kind: String) {
    fun report(event: String, params: JSONObject?) {
        // A null params becomes an empty object, so listeners never receive null.
        val payload = params ?: JSONObject()
        Logger.i("Analytics", "$kind $event $payload")
        for (listener in Analytics.listeners) {
            // A listener that throws stops the remaining listeners from getting this event.
            listener.onEvent(kind, event, payload)
        }
    }

    /** A plain message becomes the event's "msg" parameter. */
    fun reportMessage(event: String, msg: String?) {
        report(event, JSONObject().put("msg", msg))
    }
}
