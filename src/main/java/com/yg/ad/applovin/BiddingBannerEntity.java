/*
 * Feeds ApplovinAd's banner round: load starts the held banner's load or answers the round at
 * once, and getRevenue gives the bid.
 */
package com.yg.ad.applovin;

/**
 * One bidder of ApplovinAd's banner bidding: it loads its banner for a round, bids the loaded
 * ad's revenue times ecpmDiscount (0 while nothing is loaded), and shows the banner when it wins.
 */
public class BiddingBannerEntity extends BannerAdEntity {
    public double ecpmDiscount = 1.0;

    public BiddingBannerEntity(ApplovinAd applovinAd) {
        super(applovinAd);
    }

    /**
     * With no banner of the configured type, this answers biddingBannerLoaded at once, and
     * getRevenue then bids 0.
     */
    public void load() {
        DefaultBannerAd ad = ad();
        if (ad != null) {
            ad.load();
        } else {
            applovinAd.biddingBannerLoaded();
        }
    }

    /**
     * Example: a revenue of 0.004 with ecpmDiscount 0.5 bids 0.002.
     */
    public double getRevenue() {
        DefaultBannerAd ad = ad();
        if (ad == null || ad.maxAd == null) {
            return 0;
        }
        return ad.maxAd.getRevenue() * ecpmDiscount;
    }
}
