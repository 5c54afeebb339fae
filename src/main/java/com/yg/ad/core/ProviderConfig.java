/*
 * Holds one ad provider's app credentials and per-format unit IDs, read from a JSON object.
 * fromJson fills every field. As a side effect, it registers a non-blank native banner ID in
 * AdListenerHolder.adKeys. getId and has map a ProviderAdType to its matching field.
 */
package com.yg.ad.core;

import com.yg.common.StringUtils;

import org.json.JSONObject;

public class ProviderConfig {
    public String name;
    public String appId;
    public String appKey;
    public String bannerId;
    public String interstitialId;
    public String nativeInterstitialId;
    public String rewardedId;
    public String nativeBannerId;
    public Boolean testMode;

    public static ProviderConfig fromJson(JSONObject json) {
        ProviderConfig config = new ProviderConfig();

        // optString returns an empty string, not null, for a missing key, so IDs from fromJson are
        // never null.
        config.name = json.optString("name");
        config.appId = json.optString("app_id");
        config.appKey = json.optString("app_key");

        config.bannerId = json.optString("banner_id");
        config.interstitialId = json.optString("interstitial_id");
        config.nativeInterstitialId = json.optString("native_interstitial_id");
        // The rewarded ID comes from the key "reward_video_id", which does not follow the field's
        // name.
        config.rewardedId = json.optString("reward_video_id");
        config.nativeBannerId = json.optString("native_banner_id");
        // optBoolean yields false when the key is missing or not boolean; the value is boxed into
        // Boolean.
        config.testMode = json.optBoolean("test_mode");

        // Only the native banner ID is registered, and only when non-blank.
        if(!StringUtils.isBlank(config.nativeBannerId)) {
            AdListenerHolder.adKeys.add(config.nativeBannerId);
        }
        return config;
    }

    public String getId(ProviderAdType type) {
        // Returns the raw field, which is empty rather than null after fromJson. A null type
        // throws NullPointerException in the switch.
        switch (type) {
            case BANNER:
                return bannerId;
            case INTERSTITIAL:
                return interstitialId;
            case NATIVE_INTERSTITIAL:
                return nativeInterstitialId;
            case REWARDED:
                return rewardedId;
            case NATIVE_BANNER:
                return nativeBannerId;
            default:
                return null;
        }
    }

    public boolean has(ProviderAdType type) {
        // Null and empty both count as absent, so configs built by fromJson and configs filled by
        // hand are judged alike.
        switch (type) {
            case BANNER:
                return bannerId != null && !bannerId.isEmpty();
            case INTERSTITIAL:
                return interstitialId != null && !interstitialId.isEmpty();
            case NATIVE_INTERSTITIAL:
                return nativeInterstitialId != null && !nativeInterstitialId.isEmpty();
            case REWARDED:
                return rewardedId != null && !rewardedId.isEmpty();
            case NATIVE_BANNER:
                return nativeBannerId != null && !nativeBannerId.isEmpty();
            default:
                return false;
        }
    }

}
