/*
 * A rewarded ad: set its listener, then show it in the Activity passed in.
 */
package io.carty.bidad.sdk.openapi.interfaces;

import android.app.Activity;

import io.carty.bidad.sdk.openapi.reward.CTRewardAdListener;

public interface ICTReward extends ICTAd {
    void setRewardAdListener(CTRewardAdListener listener);

    void showAd(Activity activity);
}
