/*
 * Copies the ad's campaign, unit, creative and source-type identifiers into whatever report JSON
 * object it is invoked with, changing that object in place.
 */
package com.kwai.network.core

import com.kwai.network.framework.adCommon.model.KNAdInfo
import org.json.JSONObject

/**
 * function: ad上报监听器
 */
class AdInfoListener(private val adInfo: KNAdInfo): (JSONObject) -> Unit {
    override fun invoke(content: JSONObject) {
        content.put("campaignId", adInfo.campaignId)
        content.put("unitId", adInfo.unitId)
        content.put("creativeId", adInfo.creativeId)
        content.put("sourceType", adInfo.sourceType)
    }
}
