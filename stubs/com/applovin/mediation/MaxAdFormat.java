package com.applovin.mediation;

/**
 * Stand-in for the AppLovin MAX SDK's ad format.
 */
public class MaxAdFormat {
    private final String displayName;

    public MaxAdFormat(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
