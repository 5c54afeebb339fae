/*
 * Turns DefaultBannerAd into bidding mode by overriding one flag; all loading and display code is
 * inherited.
 */
package com.yg.ad.applovin;

/**
 * The bidding form of DefaultBannerAd, held by a BiddingBannerEntity: it loads for
 * ApplovinAd's banner bidding and shows only when it wins.
 */
public class BiddingDefaultBannerAd extends DefaultBannerAd {
    @Override
    protected boolean bidding() {
        return true;
    }
}
