/*
 * Builds the ordered parameter map sent with every ad request. getCommonParams gathers the app,
 * SDK, OS and device fields. buildCommon copies that map and appends the impression slots as a
 * JSON string, the source and the ad position ID.
 */
package com.kwai.network.core

import android.os.Build
import com.kwai.network.framework.adRequest.info.DeviceInfo
import com.kwai.network.framework.adRequest.info.Impression
import org.json.JSONArray
import org.json.JSONObject
import request.AdRequestData

/** The params every ad request carries: app, SDK and device, plus the request's own slots. */
object CommonParamsBuilder {
    @JvmStatic
    fun getCommonParams(): Map<String, Any?> {
        val device = DeviceInfo.getInstance()
        // A LinkedHashMap keeps the keys in this order; appId is empty when no SDK config is set.
        return linkedMapOf(
            "appId" to (AllianceUtils.sdkConfig?.appId ?: ""),
            "sdkVersion" to "1.2.21",
            "osVersion" to Build.VERSION.RELEASE,
            "model" to Build.MODEL,
            "deviceId" to device.deviceId,
            "appName" to device.appName,
        )
    }

    /** The common params, then the slots as JSON, the request's source token and its ad position. */
    @JvmStatic
    fun buildCommon(impressions: List<Impression>, source: String?, adRequest: AdRequestData): Map<String, Any?> {
        val slots = JSONArray()
        for (impression in impressions) {
            // Each slot becomes one JSON object; org.json drops a key whose value is null.
            slots.put(JSONObject().put("id", impression.id).put("bidfloor", impression.bidFloor)
                .put("bidfloorcur", impression.bidFloorCur))
        }
        return LinkedHashMap(getCommonParams()).apply {
            put("imp", slots.toString())
            put("source", source ?: "")
            put("adPosId", adRequest.adPosId ?: "")
        }
    }
}
