package io.carty.bidad.sdk;

import android.net.Uri;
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

    /**
     * A fixed endpoint of the SDK moved onto the base URL that the app sets in the manifest
     * meta-data "CartySdkBaseUrl" (the path is kept); the fixed URL itself when none is set.
     */
    public static String onBaseUrl(String fixedUrl) {
        String base = MetaDataReader.getString("CartySdkBaseUrl");
        if (TextUtils.isEmpty(base)) {
            return fixedUrl;
        }
        return base.replaceAll("/+$", "") + Uri.parse(fixedUrl).getPath();
    }
}
