/*
 * Holds the banner manager passed to the constructor in a public final field, and does nothing
 * else.
 */
package ads.ui.tasks;

import com.tp.adx.sdk.InnerBannerMgr;

/**
 * A banner's click filter: which banner manager opens MRAID "open" calls itself.
 */
public final class AdExpiryChecker {
    public final InnerBannerMgr bannerMgr;

    public AdExpiryChecker(InnerBannerMgr bannerMgr) {
        this.bannerMgr = bannerMgr;
    }
}
