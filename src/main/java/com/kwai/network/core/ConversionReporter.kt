/*
 * Sends one analytics event for each landing-page open through the reward reporter.
 */
package com.kwai.network.core

import org.json.JSONObject

/** Reports how opening an ad's landing page went. */
object ConversionReporter {
    fun report(plain: Boolean, trackId: String?, creativeId: Long?, success: Boolean, landingUrl: String?,
               actionType: String?, actionData: String?, errorMessage: String?) {
        // with_message is the opposite of plain; a null argument drops its key, because org.json's
        // put removes a key that is set to null.
        val params = JSONObject().put("track_id", trackId).put("creative_id", creativeId).put("success", success)
            .put("landing_url", landingUrl).put("action_type", actionType).put("action_data", actionData)
            .put("error_msg", errorMessage).put("with_message", !plain)
        Analytics.rewardReporter.report("alliance_land_page_open", params)
    }
}
