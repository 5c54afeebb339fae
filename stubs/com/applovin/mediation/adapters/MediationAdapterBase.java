package com.applovin.mediation.adapters;

import android.content.Context;

import com.applovin.mediation.MaxReward;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.sdk.AppLovinSdk;

/**
 * Stand-in for the AppLovin MAX SDK's base class of mediation adapters: MAX creates the adapter
 * with its SDK, which gives the application context; the reward it hands on is one unit with an
 * empty label.
 */
public abstract class MediationAdapterBase implements MaxAdapter {
    private final AppLovinSdk sdk;

    public MediationAdapterBase(AppLovinSdk sdk) {
        this.sdk = sdk;
    }

    protected Context getApplicationContext() {
        return sdk.getApplicationContext();
    }

    protected MaxReward getReward() {
        return new MaxReward() {
            @Override
            public int getAmount() {
                return 1;
            }

            @Override
            public String getLabel() {
                return "";
            }
        };
    }
}
