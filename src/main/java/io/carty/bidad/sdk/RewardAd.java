/*
 * Loader for rewarded ads. When the ad is ready it needs assets with a non-empty video path; with
 * one, it builds and prepares a RewardAdImpl and reports success with that impl's parentAd.
 * Without one, it reports error 20007. Its ad type string is ctReward.
 */
package io.carty.bidad.sdk;

import android.text.TextUtils;

import io.carty.bidad.sdk.openapi.CTAdError;
import io.carty.bidad.sdk.openapi.CTAdRequest;
import io.carty.bidad.sdk.openapi.interfaces.ICTReward;

public final class RewardAd extends BaseAdLoader {
	public RewardAd(CTAdRequest request) {
		super(request);
	}

	@Override
	public final void onAdReady() {
	        AdAssets vastAd = this.vastAd;
	        if (vastAd != null && !TextUtils.isEmpty(vastAd.getVideoPath())) {
	        	adCallbackInfo = new RewardAdImpl(this, requestId, request);
	        	adCallbackInfo.prepareAd();
	        	RewardAdImpl rewardAdImpl = (RewardAdImpl) adCallbackInfo;
	        	onLoadSuccess((ICTReward) rewardAdImpl.parentAd);
	        	return;
	        }
	        reportError(new CTAdError(20007, "vast video is null or download failed"));
	    }

	 @Override
	 public final String getAdType() {
	      return "ctReward";
	 }
}
