/*
 * Sends per-impression revenue detail as a separate analytics event through SdkManager.onEvent,
 * with the event name unmasked from TextSlots. The AdMob and generic paths put a JSONObject of
 * AdMob-style fields under payloadKey. The MAX and TopOn paths put the SDK ad object itself under
 * maxAdKey or "topon". Every path goes through sendTjEvent.
 */
package ad.revenue;

import com.applovin.mediation.MaxAd;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.ResponseInfo;
import com.anythink.core.api.ATAdInfo;
import com.yg.common.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.text.TextSlots;
import sdk.manager.SdkManager;

/**
 * 广告收益统计工具类
 */
public abstract class TjRevenueReporter {

    /**
     * 广告收益事件名称
     */
    private static final String eventName = StringUtils.unmaskValue(TextSlots.tjEventName);

    /**
     * 广告收益Payload键名
     */
    private static final String payloadKey = StringUtils.unmaskValue(TextSlots.tjPayloadKey);

    /**
     * MAX广告对象键名
     */
    private static final String maxAdKey = StringUtils.unmaskValue(TextSlots.tjMaxAdKey);

    /**
     * 检查广告收益上报开关
     */
    private static boolean isTjReportEnabled() {
        // Enabled when tj_report is absent or set to 0; any other integer turns it off.
        return !SdkManager.hasConfig("tj_report") || SdkManager.getConfigInt("tj_report") == 0;
    }

    /**
     * 发送TJ事件
     */
    private static void sendTjEvent(String eventType, String adPlatform, Map adDetail) {
        // Only adDetail reaches the event. Exceptions from onEvent are printed and swallowed, so a
        // report never throws to its caller.
        try {
            SdkManager.onEvent(eventName, adDetail);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报Admob广告收益数据
     */
    public static void reportAdmobDetail(ResponseInfo responseInfo, AdValue adValue, String adUnitId) {
        // This path does not consult isTjReportEnabled; it sends whenever its arguments are
        // present.
        if (responseInfo == null || adValue == null || adUnitId == null || adUnitId.isEmpty()) {
            return;
        }
        try {
            final JSONObject admobInfo = new JSONObject();
            admobInfo.put("ad_unit_id", adUnitId);
            admobInfo.put("currency_code", adValue.getCurrencyCode());
            admobInfo.put("response_id", responseInfo.getResponseId());
            admobInfo.put("value_micros", adValue.getValueMicros());
            // getLoadedAdapterResponseInfo can return null, and that throws here; the catch below
            // then drops the report.
            admobInfo.put("mediation_adapter_class_name",
                    responseInfo.getLoadedAdapterResponseInfo().getAdapterClassName());
            admobInfo.put("precision_type", adValue.getPrecisionType());

            Map<String, Object> adDetail = new HashMap<>();
            adDetail.put(payloadKey, admobInfo);

            sendTjEvent("广告曝光", "Admob", adDetail);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报通用广告收益数据
     */
    public static void reportGenericDetail(String adUnitId, String adPlatform, double revenue) {
        if (adPlatform == null || adPlatform.isEmpty()) {
            return;
        }

        if (!isTjReportEnabled()) {
            return;
        }

        final Map<String, Object> adDetail = new HashMap<>();
        final JSONObject genericInfo = new JSONObject();

        try {
            genericInfo.put("ad_unit_id", adUnitId);
            genericInfo.put("currency_code", "USD");
            // The response id, adapter class name and precision type are constants, not read from
            // an ad.
            genericInfo.put("response_id", "1234567");
            // Converts units to micros as a double, e.g. 0.0025 becomes 2500.0.
            genericInfo.put("value_micros", revenue * 1000000);
            genericInfo.put("mediation_adapter_class_name", "mediation_adapter_class_name");
            // Code 3 is the code that precisionName in AdRevenueReporter names PRECISE.
            genericInfo.put("precision_type", 3);
        } catch (JSONException e) {
            // 忽略JSON异常
        }

        // The payload is attached even if a put above failed and left the object partly filled.
        adDetail.put(payloadKey, genericInfo);
        sendTjEvent("广告曝光", adPlatform, adDetail);
    }

    /**
     * 上报MAX广告收益数据
     */
    public static void reportMaxDetail(MaxAd maxAd) {
        if (maxAd == null) {
            return;
        }

        if (!isTjReportEnabled()) {
            return;
        }

        final Map<String, Object> adDetail = new HashMap<>();
        // The whole MaxAd object is passed as the value, not extracted fields.
        adDetail.put(maxAdKey, maxAd);

        sendTjEvent("广告曝光", "MAX", adDetail);
    }

    /**
     * 上报TopOn广告收益数据
     */
    public static void reportTopOnDetail(ATAdInfo adInfo) {
        if (adInfo == null) {
            return;
        }

        if (!isTjReportEnabled()) {
            return;
        }

        final Map<String, Object> adDetail = new HashMap<>();
        // This key is a literal string, unlike the TextSlots-derived keys the other paths use.
        adDetail.put("topon", adInfo);

        sendTjEvent("广告曝光", "TOPON", adDetail);
    }
}
