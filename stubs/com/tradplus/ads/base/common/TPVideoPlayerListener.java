package com.tradplus.ads.base.common;

/**
 * Stand-in for the TradPlus SDK's player wrapper: it supplies the app's video player.
 */
public interface TPVideoPlayerListener {
    Object getTPVideoPlayer();
}
