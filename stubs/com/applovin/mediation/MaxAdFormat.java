package com.applovin.mediation;

/**
 * Stand-in for the AppLovin MAX SDK's ad format: a label and a display name.
 */
public class MaxAdFormat {
    /**
     * This stub has only these five formats, while MAX also has others such as MREC and LEADER.
     */
    public static final MaxAdFormat BANNER = new MaxAdFormat("BANNER", "Banner");
    public static final MaxAdFormat INTERSTITIAL = new MaxAdFormat("INTER", "Interstitial");
    public static final MaxAdFormat REWARDED = new MaxAdFormat("REWARDED", "Rewarded");
    public static final MaxAdFormat NATIVE = new MaxAdFormat("NATIVE", "Native");
    public static final MaxAdFormat APP_OPEN = new MaxAdFormat("APPOPEN", "App Open");

    private final String label;
    private final String displayName;

    public MaxAdFormat(String displayName) {
        this(displayName, displayName);
    }

    private MaxAdFormat(String label, String displayName) {
        this.label = label;
        this.displayName = displayName;
    }

    public String getLabel() {
        return label;
    }

    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String toString() {
        return label;
    }
}
