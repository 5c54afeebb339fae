package com.tp.common;

/* Stand-in for the TradPlus ADX SDK class of this name: an ad SDK that is not served. It holds only the members that the project's ads.ui.tasks pieces use and shows no ads. */
public class InnerImpressionUtils {
    /** Without an impression setting the default (impression on first layout) applies. */
    public static boolean isDefaultImpressionSetting(Object impressionSetting) {
        return impressionSetting == null;
    }
}
