package com.applovin.mediation;

/**
 * Stand-in for the AppLovin MAX SDK's reward, handed to onUserRewarded: an amount and a label.
 */
public interface MaxReward {
    int getAmount();

    String getLabel();
}
