package com.tp.vast;

/* Stand-in for the TradPlus ADX SDK class of this name: an ad SDK that is not served. It holds only the members that the project's ads.ui.tasks pieces use and shows no ads. */
public class VastManager {
    public static String getVastNetworkMediaUrl(VastVideoConfig config) {
        return config == null ? null : config.networkMediaFileUrl;
    }
}
