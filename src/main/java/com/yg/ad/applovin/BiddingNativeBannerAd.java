/*
 * Turns NativeBannerAd into bidding mode by overriding one flag; all loading and display code is
 * inherited.
 */
package com.yg.ad.applovin;

/**
 * The bidding form of NativeBannerAd, held by a BiddingBannerEntity: it loads for ApplovinAd's
 * banner bidding and shows only when it wins.
 */
public class BiddingNativeBannerAd extends NativeBannerAd {
    @Override
    protected boolean bidding() {
        return true;
    }
}
