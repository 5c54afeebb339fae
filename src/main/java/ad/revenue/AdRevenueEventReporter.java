/*
 * Sends ad revenue as an analytics event through SdkManager.onEvent for AdMob, MAX, TopOn and
 * generic callers. The event name, bundle key and switch key are unmasked from TextSlots once, at
 * class load. Each path fills an android Bundle and sends it wrapped in a one-entry map keyed by
 * bundleKey. The AdMob and MAX paths build the bundle directly. The TopOn and generic paths first
 * put their values in a map that reportRevenueMap reads back out.
 */
package ad.revenue;

import android.os.Bundle;

import com.applovin.mediation.MaxAd;
import com.google.android.gms.ads.AdValue;
import com.anythink.core.api.ATAdInfo;
import com.yg.common.AdRevenueSender;
import com.yg.common.StringUtils;

import java.util.HashMap;
import java.util.Map;

import app.text.TextSlots;
import sdk.manager.SdkManager;

/**
 * 广告收益上报统计工具类
 */
public abstract class AdRevenueEventReporter {

    /**
     * 广告收益事件名称
     */
    private static final String eventName = StringUtils.unmaskValue(TextSlots.revenueEventName);

    /**
     * 广告收益Bundle键名
     */
    private static final String bundleKey = StringUtils.unmaskValue(TextSlots.eventParamsKey);
    /**
     * Config key that gates every report path in this class through isReportingEnabled.
     */
    private static final String switchKey = StringUtils.unmaskValue(TextSlots.revenueSwitchKey);

    /**
     * 检查收益上报开关是否开启
     */
    private static boolean isReportingEnabled() {
        // Reporting is on when the key is absent or set to 0; any other integer turns it off.
        return !SdkManager.hasConfig(switchKey) || SdkManager.getConfigInt(switchKey) == 0;
    }

    /**
     * 构建并发送收益事件
     */
    private static void sendRevenueEvent(Bundle bundle, double revenue, String adPlatform) {
        // The event payload is a one-entry map from bundleKey to the bundle that was built.
        Map<String, Bundle> params = new HashMap<>();
        params.put(bundleKey, bundle);

        AdRevenueSender.formatNumber(revenue);
        SdkManager.onEvent(eventName, params);
    }

    /**
     * 上报Admob广告收益
     */
    public static void reportAdmobRevenue(AdValue adValue) {
        if (adValue == null) {
            return;
        }

        if (!isReportingEnabled()) {
            return;
        }

        // Micros to currency units, e.g. 250,000 micros becomes 0.25.
        final double revenue = adValue.getValueMicros() / 1000000.0;
        final String currency = adValue.getCurrencyCode();

        Bundle bundle = new Bundle();
        bundle.putString("currency", currency);
        bundle.putDouble("revenue", revenue);
        bundle.putString("adPlatform", "Admob");

        sendRevenueEvent(bundle, revenue, "Admob");
    }

    /**
     * 上报通用广告收益
     */
    public static void reportGenericRevenue(double revenue) {
        Map<String, Object> params = new HashMap<>();
        params.put("currency", "USD");
        params.put("revenue", revenue);
        // The platform label comes from TextSlots rather than the caller, so generic reports all
        // share it.
        params.put("adPlatform", StringUtils.unmaskValue(TextSlots.defaultAdPlatform));

        reportRevenueMap(params, "通用");
    }

    /**
     * 根据参数Map上报收益数据
     */
    public static void reportRevenueMap(Map params, String platformName) {
        // A null or empty map is ignored before the switch is read.
        if (params == null || params.isEmpty()) {
            return;
        }

        if (!isReportingEnabled()) {
            return;
        }

        final String currency = (String) params.get("currency");
        // The value must be a Double; reportGenericRevenue's double is autoboxed to Double, so the
        // cast holds there.
        final Double revenue = (Double) params.get("revenue");
        final String adPlatform = (String) params.get("adPlatform");

        // Only a missing revenue stops the report; a null currency or platform is put into the
        // bundle as is.
        if (revenue == null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("currency", currency);
        bundle.putDouble("revenue", revenue);
        bundle.putString("adPlatform", adPlatform);

        sendRevenueEvent(bundle, revenue, platformName);
    }

    /**
     * 上报MAX广告收益
     */
    public static void reportMaxRevenue(MaxAd maxAd) {
        if (maxAd == null) {
            return;
        }

        if (!isReportingEnabled()) {
            return;
        }

        final double revenue = maxAd.getRevenue();

        Bundle bundle = new Bundle();
        // The MAX bundle carries only the revenue, under its own key, with no currency or platform
        // entries.
        bundle.putDouble(StringUtils.unmaskValue(TextSlots.maxRevenueKey), revenue);

        sendRevenueEvent(bundle, revenue, "MAX");
    }

    /**
     * 上报TopOn广告收益
     */
    public static void reportTopOnRevenue(ATAdInfo adInfo) {
        // adInfo is dereferenced without a null check, so callers must pass a non-null object.
        Map<String, Object> params = new HashMap<>();
        params.put("currency", "USD");
        params.put("revenue", adInfo.getPublisherRevenue());
        params.put("adPlatform", StringUtils.unmaskValue(TextSlots.defaultAdPlatform));

        reportRevenueMap(params, "TOPON");
    }
}
