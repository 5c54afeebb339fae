/*
 * Sends the tracking URLs stored for one ad action, using the first track info whose action type
 * matches. When no nonblank URL gets sent, it logs the miss and sends an alliance_ad_log_failed
 * analytics event instead.
 */
package com.kwai.network.core

import android.text.TextUtils
import com.kwai.network.framework.adCommon.model.AdTrackInfo
import kotlin.jvm.internal.Ref
import org.json.JSONObject

object AdEventReporter {

 fun reportEvent(trackId: String?, creativeId: Long?, actionType: Int, trackInfos: List<AdTrackInfo>?, paramsMap: Map<String, String>) {
  // Non-positive action types are dropped silently, and no failure event is sent.
  if (actionType <= 0) {
   return
  }
  var trackInfo: AdTrackInfo? = null
  if (trackInfos != null) {
   val trackInfoIter = trackInfos.iterator()
   while (true) {
    if (!trackInfoIter.hasNext()) {
     break
    }
    val next = trackInfoIter.next()
    // Only the first match is used, so later infos with the same action type are ignored.
    if (actionType == next.actionType) {
     trackInfo = next
     break
    }
   }
   if (trackInfo != null) {
    // Shared with every callback so they see whether any url was sent
    val reported = Ref.BooleanRef()
    reported.element = false
    if (trackInfo.adTrackUrl != null) {
     for (urlItem in trackInfo.adTrackUrl) {
      val url = urlItem.url
      if (!TextUtils.isEmpty(url)) {
       AdLogger.log(trackId, "start reportEvent,actionType = " + actionType)
       reported.element = true
       AdTrackSender.send(TrackModel(url), paramsMap,
        AdTrackCallback(trackId, actionType, reported, paramsMap, creativeId))
      }
     }
    }
    // One nonblank URL sent is enough to skip the failure event; a null list, no match or only
    // blank URLs fall through to it.
    if (reported.element) {
     return
    }
   }
  }
  val event = "reportEvent no url actionType = " + actionType
  AdLogger.log(trackId, event)
  val params = JSONObject().apply {
   put("track_id", trackId)
   put("creative_id", creativeId)
   put("msg", actionType.toString())
  }
  (Analytics.eventSender as AnalyticsReporter).send("alliance_ad_log_failed", params)
 }

}
