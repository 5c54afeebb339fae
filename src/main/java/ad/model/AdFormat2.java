package ad.model;

/**
 * 定义广告格式
 */
public enum AdFormat2 {
    /**
     * Declared first, so its ordinal is 0; reordering constants shifts every ordinal.
     */
    UNSPECIFIED,
    /**
     * 插屏广告
     */
    INTERSTITIAL,
    /**
     * 激励广告
     */
    REWARDED,
    /**
     * banner广告
     */
    BANNER
}
