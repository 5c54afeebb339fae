package com.applovin.mediation.adapter.listeners;

import android.os.Bundle;

import com.applovin.mediation.adapter.MaxAdapterError;

/**
 * Stand-in for the AppLovin MAX SDK's listener that a native adapter reports to.
 */
public interface MaxNativeAdAdapterListener {
    void onNativeAdLoadFailed(MaxAdapterError error);

    void onNativeAdDisplayed(Bundle extraInfo);

    void onNativeAdClicked();
}
