package com.applovin.mediation.adapter.listeners;

import android.view.View;

import com.applovin.mediation.adapter.MaxAdapterError;

/**
 * Stand-in for the AppLovin MAX SDK's listener that a banner (ad view) adapter reports to.
 */
public interface MaxAdViewAdapterListener {
    void onAdViewAdLoaded(View view);

    void onAdViewAdLoadFailed(MaxAdapterError error);

    void onAdViewAdDisplayed();

    void onAdViewAdDisplayFailed(MaxAdapterError error);

    void onAdViewAdClicked();

    void onAdViewAdHidden();

    void onAdViewAdCollapsed();
}
