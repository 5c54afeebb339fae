package io.carty.bidad.sdk;

import android.text.TextUtils;

import io.carty.bidad.sdk.internal.network.api.CTOpenResponse;

public abstract class PrivacyUrlHolder {

    public static String endpointA;
    public static String bidUrl;
    public static String eventUrl;
    public static String rewardCallbackUrl;
    public static String cachedPrivacyUrl;
    public static String cachedTermsUrl;
    public static String cachedAboutUrl;
    public static String cachedHelpUrl;

    /**
     * Resolves once and caches the result; later changes to the open response do not update it.
     * The fallback is used when the privacy URL is missing.
     */
    public static String getPrivacyUrl() {
        if (TextUtils.isEmpty(cachedPrivacyUrl)) {
            CTOpenResponse openResponse = OpenConfigManager.getInstance().openResponse;
            String privacyUrl = openResponse == null ? "" : openResponse.getPrivacy_url();
            cachedPrivacyUrl = TextUtils.isEmpty(privacyUrl) ? "https://developers.adsdk.example/docs/privacy-policy.html" : privacyUrl;
        }
        return cachedPrivacyUrl;
    }
}
