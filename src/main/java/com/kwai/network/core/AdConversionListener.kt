/*
 * Reports a rewarded-ad conversion as a click, then opens its landing page and reports how that
 * went. onConversionEvent notifies the reward listener first, then builds a request from the
 * action's type and data. The request's callback forwards either result form to
 * ConversionReporter.
 */
package com.kwai.network.core

import android.content.Context
import listener.RewardAdListener2

class AdConversionListener(val context: Context?, val trackId: String?, val creativeId: Long?, val rewardAdListener: RewardAdListener2?) : RewardEventListener {

	override fun onConversionEvent(conversionAction: ExposureAction) {
		AdLogger.info(trackId, "onConversionEvent ${conversionAction.actionType} ${conversionAction.actionData}")
		rewardAdListener?.onAdClick()
		val landPageRequest = LandPageRequest(conversionAction.actionType, conversionAction.actionData)
		landPageRequest.callback = object : LandPageCallback() {
			override fun onResultWithMessage(success: Boolean, landingUrl: String?, errorMessage: String?) {
				// The message form sends false as the first flag and the plain form sends true;
				// both also carry the constructor's trackId and creativeId.
				ConversionReporter.report(false, trackId, creativeId, success, landingUrl, conversionAction.actionType, conversionAction.actionData, errorMessage)
			}

			override fun onResult(success: Boolean, landingUrl: String?) {
				ConversionReporter.report(true, trackId, creativeId, success, landingUrl, conversionAction.actionType, conversionAction.actionData, null)
			}
		}
		AllianceUtils.openLandPage(context, landPageRequest)
	}
}
