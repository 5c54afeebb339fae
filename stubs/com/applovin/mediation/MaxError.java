package com.applovin.mediation;

/**
 * Stand-in for the AppLovin MAX SDK's error: a code and a message.
 */
public interface MaxError {
    int getCode();

    String getMessage();
}
