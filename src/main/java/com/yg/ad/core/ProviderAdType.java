/*
 * Lists the ad formats a provider config can hold unit IDs for, each with a Chinese description.
 */
package com.yg.ad.core;

public enum ProviderAdType {
    BANNER("横幅广告"),
    NATIVE_BANNER("原生横幅广告"),
    NATIVE_INTERSTITIAL("原生插屏广告"),
    INTERSTITIAL("插屏广告"),
    REWARDED("激励视频广告");

    private final String desc;

    // 构造函数，用于为每个枚举常量指定描述
    ProviderAdType(String desc) {
        this.desc = desc;
    }

    /**
     * Matches the exact constant name, case-sensitively, so "banner" returns null. A null argument
     * throws NullPointerException from valueOf, which is not caught.
     */
    public static ProviderAdType fromString(String adType) {
        try {
            return ProviderAdType.valueOf(adType);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    // 提供一个getter方法，用于获取描述
    public String getDesc() {
        return desc;
    }
}
