/*
 * Sends tracking pings: AdTrackSender fills the macros in a TrackModel's URL from the params,
 * issues a GET through the registered HTTP client, and reports the result to a TrackListener with
 * an attempt count and the HTTP code.
 */
package com.kwai.network.core

/** A track URL to ping. */
class TrackModel(@JvmField val url: String)

/** The outcome of one track ping. */
interface TrackListener {
    fun reportSuccess(errorTimes: Int, errorCode: Int, trackModel: TrackModel)

    fun reportFailed(errorTimes: Int, errorCode: Int, trackModel: TrackModel, throwable: Exception)
}

/**
 * Pings track URLs. Each "__KEY__" macro in the URL is replaced by its param (AUCTION_PRICE,
 * PLAY_TIME, ...), and the GET goes through the SDK's HTTP client.
 */
object AdTrackSender {
    fun send(trackModel: TrackModel, params: Map<String, String>, listener: TrackListener) {
        var url = trackModel.url
        for ((key, value) in params) {
            // Values are percent-encoded first; for example, PLAY_TIME set to "1 s" turns
            // __PLAY_TIME__ into 1%20s. A macro with no param stays in the URL unchanged.
            url = url.replace("__${key}__", android.net.Uri.encode(value))
        }
        val client = NetWorkServiceHolder.service
        // Without a client, failure is reported at once on the caller's thread, with code -1 and
        // errorTimes 1.
        if (client == null) {
            listener.reportFailed(1, -1, trackModel, IllegalStateException("no http client"))
            return
        }
        val request = ThirdCommonRequest().apply { this.url = url }
        client.send(request, object : ThirdHttpClient.ThirdHttpCallback<String>(String::class.java) {
            override fun onSuccess(call: ThirdHttpClient.ThirdHttpCall?, data: String?, httpResponse: ThirdHttpClient.Response.ThirdHttpResponse) {
                // errorTimes is 0 on success and 1 on failure; this sender never retries.
                listener.reportSuccess(0, httpResponse.code, trackModel)
            }

            override fun onFailure(call: ThirdHttpClient.ThirdHttpCall?, e: Exception?, httpResponse: ThirdHttpClient.Response.ThirdHttpResponse) {
                // A null exception is replaced, so the listener always gets one.
                listener.reportFailed(1, httpResponse.code, trackModel, e ?: RuntimeException("track failed"))
            }
        })
    }
}
