/*
 * Assembles the JSON body for an ad request. buildClientInfo combines device, impression, user,
 * app, store-version, SDK and context sections into one object and returns it serialized. It adds
 * bucket info only when the parameter map carries a dcid or configBucketId. Most section builders
 * catch their own exceptions and return whatever they had filled in. buildDeviceInfo instead
 * throws, which makes buildClientInfo return an empty string. The class holds no state, and every
 * method is static.
 */
package com.zeus.gmc.sdk.mobileads.columbus.internal.server;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.zeus.gmc.sdk.mobileads.columbus.ad.AdGlobalSdk;
import com.zeus.gmc.sdk.mobileads.columbus.common.GlobalHolder;
import com.zeus.gmc.sdk.mobileads.columbus.common.SdkConfig;
import com.zeus.gmc.sdk.mobileads.columbus.internal.advertising.AdvertisingIdHelper;
import com.zeus.gmc.sdk.mobileads.columbus.internal.score.OnDeviceScoreHelper;
import com.zeus.gmc.sdk.mobileads.columbus.remote.ConfigCache;
import com.zeus.gmc.sdk.mobileads.columbus.util.AndroidUtils;
import com.zeus.gmc.sdk.mobileads.columbus.util.MLog;
import com.zeus.gmc.sdk.mobileads.dynamicstyle.AdDynamicStyle;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestBuilder {

    /**
     * The log tag does not match the class name, so search logs for this tag.
     */
    private static final String TAG = "ServerUtils";

    /**
     * These constants serve both as keys in the outgoing JSON and as keys read from the caller's
     * parameter map: adsCount, mediaExpIds, dcid and configBucketId.
     */
    private static final String ADS_COUNT = "adsCount";

    private static final String IMP_REQUESTS = "impRequests";

    private static final String MEDIA_EXP_IDS = "mediaExpIds";

    private static final String CLIENT_INFO = "clientInfo";

    private static final String CONTENT_INFO = "contentInfo";

    private static final String DEVICE_INFO = "deviceInfo";

    private static final String USER_INFO = "userInfo";

    private static final String APP_INFO = "appInfo";

    private static final String BUCKET_INFO = "bucketInfo";

    private static final String DCID = "dcid";

    private static final String CONFIG_BUCKET_ID = "configBucketId";

    /**
     * Package names whose installed version codes are reported in appsVersionInfo.
     */
    private static final String MIPICKS_PACKAGE = "com.xiaomi.mipicks";

    private static final String GOOGLE_PLAY_PACKAGE = "com.android.vending";

    private static final String APPS_VERSION_INFO = "appsVersionInfo";

    private static final String AD_SDK_INFO = "adSdkInfo";

    private static final String CONTEXT = "context";

    /**
     * Unlike the other builders, this one lets JSONException escape. A failure here aborts the
     * whole client info.
     */
    public static JSONObject buildDeviceInfo(Context context) throws JSONException {
        JSONObject deviceInfo = new JSONObject();
        deviceInfo.put("os", "android");
        deviceInfo.put("make", Build.MANUFACTURER.toLowerCase());
        deviceInfo.put("isInter", AdPrivacyHelper.isInternational());
        deviceInfo.put("model", Build.MODEL);
        deviceInfo.put("device", Build.DEVICE);
        deviceInfo.put("androidVersion", Build.VERSION.RELEASE);
        if (!TextUtils.isEmpty("miuiVersion")) {
            deviceInfo.put("miuiVersion", Build.VERSION.INCREMENTAL);
        }
        deviceInfo.put("customizedRegion", AndroidUtils.getCustomizedRegion());
        deviceInfo.put("cota", AndroidUtils.getCotaCarrier());
        // The cast truncates the density, so 2.75 is sent as 2.
        deviceInfo.put("screenDensity", (int) AndroidUtils.getDeviceDensity(context));
        deviceInfo.put("screenWidth", AndroidUtils.getScreenWidth(context));
        deviceInfo.put("screenHeight", AndroidUtils.getScreenHeight(context));
        deviceInfo.put("power", AndroidUtils.getBatteryPower(context));
        deviceInfo.put("carrierProvider", AndroidUtils.getSubscriberId(context));
        deviceInfo.put("availMem", AndroidUtils.getSystemAvailableMemorySize(context));
        deviceInfo.put("agreedTime", AndroidUtils.getAgreeTime(context));
        deviceInfo.put("fontScale", AndroidUtils.getFontScale(context));
        deviceInfo.put("batteryTemperature", AndroidUtils.getBatteryTemperature(context));
        return deviceInfo;
    }

    public static JSONObject buildUserInfo(Context context) {
        JSONObject userInfo = new JSONObject();
        try {
            userInfo.put("gaid", AdvertisingIdHelper.getInstance().getGaid());
            // The advertising id is always sent. The encoded user id under "gu" is added only when
            // limit-ad-tracking is off.
            if (!AdvertisingIdHelper.getInstance().isLimitAdTrackingEnabled()) {
                userInfo.put("gu", IdEncoder.encode(UserIdProvider.getUserId()));
            }
            userInfo.put("isPersonalizedAdEnabled", AdPrivacyHelper.isPersonalizedAdEnabled(context));
            userInfo.put("connectionType", NetworkStateHelper.getConnectionType(context));
            userInfo.put("locale", AndroidUtils.getLocale());
            userInfo.put("language", AndroidUtils.getLanguage());
            userInfo.put("country", AndroidUtils.getRegion(context));
            userInfo.put("ua", AndroidUtils.getUserAgent());
            userInfo.put("serviceProvider", AndroidUtils.getMCCMNC(context));
            userInfo.put("gdprStr", ConfigCache.getInstance().getGdprContent());
        } catch (JSONException e) {
            MLog.e(TAG, "buildUserInfo", e);
        }
        return userInfo;
    }

    private static final String VERSION_KEY = "v";

    private static final String API_VERSION = "3.1";

    /**
     * One broad catch covers both lookups. If the first one throws, googleplayVersion is never
     * added.
     */
    public static JSONObject buildAppsVersionInfo(Context context) {
        JSONObject appsVersionInfo = new JSONObject();
        try {
            if (!TextUtils.isEmpty("mimarketVersion")) {
                appsVersionInfo.put("mimarketVersion", AndroidUtils.getVersionCode(context, MIPICKS_PACKAGE));
            }
            appsVersionInfo.put("googleplayVersion", AndroidUtils.getVersionCode(context, GOOGLE_PLAY_PACKAGE));
        } catch (Exception e) {
            MLog.e(TAG, "buildAppVersionInfo", e);
        }
        return appsVersionInfo;
    }

    /**
     * Null or empty ids are left out, so two empty ids give an empty object.
     */
    public static JSONObject buildBucketInfo(String dcid, String configBucketId) {
        JSONObject bucketInfo = new JSONObject();
        try {
            if (!TextUtils.isEmpty(dcid)) {
                bucketInfo.put(DCID, dcid);
            }
            if (!TextUtils.isEmpty(configBucketId)) {
                bucketInfo.put(CONFIG_BUCKET_ID, configBucketId);
            }
        } catch (JSONException e) {
            MLog.e(TAG, "buildBucketInfo", e);
        }
        return bucketInfo;
    }


    /**
     * onDeviceScore is present only when on-device scoring is enabled. caller is always 1.
     * msa_version reads the global application context, not a passed-in one.
     */
    public static JSONObject buildCommonContext() {
        JSONObject commonContext = new JSONObject();
        try {
            if (OnDeviceScoreHelper.isEnabled()) {
                commonContext.put("onDeviceScore",
                        OnDeviceScoreHelper.getScore());
            }
            commonContext.put("mediationName", SdkConfig.MEDIATION_NAME);
            commonContext.put("msa_version", AndroidUtils.getVersionCodeMSA(GlobalHolder.getApplicationContext()));
            commonContext.put("caller", 1);
        } catch (Exception e) {
            MLog.e(TAG, "buildCommonContext", e);
        }
        return commonContext;
    }

    private static final String MEDIATION_NAME_KEY = "mediationName";

    public static String buildClientInfo(Context context, String tagId, Map<String, Object> parameters) {
        try {
            JSONObject clientInfo = new JSONObject();
            clientInfo.put(DEVICE_INFO, buildDeviceInfo(context));
            clientInfo.put(IMP_REQUESTS, buildImpRequest(tagId, parameters));
            clientInfo.put(USER_INFO, buildUserInfo(context));
            clientInfo.put(APP_INFO, buildAppInfo(context));
            clientInfo.put(APPS_VERSION_INFO, buildAppsVersionInfo(context));
            clientInfo.put(AD_SDK_INFO, buildAdSdkInfo());
            clientInfo.put(CONTEXT, buildCommonContext());
            // Parameter values are converted with toString. For example, {dcid: 42} yields
            // bucketInfo {"dcid":"42"}. Without either key, bucketInfo is omitted entirely.
            if (parameters != null) {
                String dcid = "";
                if (parameters.get(DCID) != null) {
                    dcid = parameters.get(DCID).toString();
                }
                String configBucketId = "";
                if (parameters.get(CONFIG_BUCKET_ID) != null) {
                    configBucketId = parameters.get(CONFIG_BUCKET_ID).toString();
                }
                if (!TextUtils.isEmpty(dcid) || !TextUtils.isEmpty(configBucketId)) {
                    clientInfo.put(BUCKET_INFO, buildBucketInfo(dcid, configBucketId));
                }
            }
            return clientInfo.toString();
        } catch (Exception e) {
            MLog.e(TAG, "buildClientInfo", e);
            // Any failure while building a section or serializing returns an empty string, never a
            // partial body.
            return "";
        }
    }

    /**
     * Returns an array holding at most one impression request for tagId.
     */
    public static JSONArray buildImpRequest(String tagId, Map<String, Object> parameters) {
        JSONArray impRequests = new JSONArray();
        try {
            JSONObject impRequest = new JSONObject();
            impRequest.put("tagId", tagId);

            // With no parameters the request still asks for one ad, for example
            // [{"tagId":"t","adsCount":1}].
            if (parameters == null) {
                impRequest.put(ADS_COUNT, 1);
                impRequests.put(impRequest);
                return impRequests;
            }

            // ads count
            Object adsCount = parameters.get(ADS_COUNT);
            // Only an Integer is honoured. A Long such as 3L or the string "3" falls back to 1.
            if (adsCount == null || !(adsCount instanceof Integer)) {
                impRequest.put(ADS_COUNT, 1);
            } else {
                impRequest.put(ADS_COUNT, (Integer) adsCount);
            }

            String mediaExpIds = "";
            if (parameters.get(MEDIA_EXP_IDS) != null) {
                mediaExpIds = parameters.get(MEDIA_EXP_IDS).toString();
            }
            // mediaExpIds is sent only when non-empty after toString.
            if (!TextUtils.isEmpty(mediaExpIds)) {
                impRequest.put(MEDIA_EXP_IDS, mediaExpIds);
            }
            impRequests.put(impRequest);

        } catch (Exception e) {
            MLog.e(TAG, "buildImpRequest exception:", e);
        }

        return impRequests;
    }

    public static JSONObject buildAppInfo(Context context) {
        JSONObject appInfo = new JSONObject();
        try {
            // Reports the host app's own package name and its version code.
            appInfo.put("packageName", context.getPackageName());
            appInfo.put("version", AndroidUtils.getAppVersionCode(context, context.getPackageName()));
        } catch (Exception e) {
            MLog.e(TAG, "buildAppInfo", e);
        }
        return appInfo;
    }

    public static JSONObject buildAdSdkInfo() {
        JSONObject adSdkInfo = new JSONObject();
        try {
            // The SDK version is a fixed literal here. mediationVersion is added only when
            // non-empty, and dsVersion is always added.
            adSdkInfo.put("version", "4.0.5.3");
            if (!TextUtils.isEmpty(AdGlobalSdk.getMediationVersion())) {
                adSdkInfo.put("mediationVersion", AdGlobalSdk.getMediationVersion());
            }
            adSdkInfo.put("dsVersion", AdDynamicStyle.getDSLVersion());
        } catch (Exception e) {
            MLog.e(TAG, "buildAdSdkInfo", e);
        }
        return adSdkInfo;
    }

    /**
     * The private constructor stops instantiation, because the class is used only through static
     * builders.
     */
    private RequestBuilder() {
    }

}
