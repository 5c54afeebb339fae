package com.applovin.mediation.adapter;

import android.app.Activity;

import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;

/**
 * Stand-in for the AppLovin MAX SDK's mediation adapter contract: MAX creates an adapter by class
 * name, initializes it once and asks it for its versions.
 */
public interface MaxAdapter {
    enum InitializationStatus {
        INITIALIZED_SUCCESS,
        DOES_NOT_APPLY
    }

    interface OnCompletionListener {
        void onCompletion(InitializationStatus status, String errorMessage);
    }

    void initialize(MaxAdapterInitializationParameters parameters, Activity activity, OnCompletionListener listener);

    String getAdapterVersion();

    String getSdkVersion();

    void onDestroy();
}
