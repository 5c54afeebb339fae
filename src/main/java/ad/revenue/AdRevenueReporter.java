/*
 * Reports ad revenue as an analytics event and feeds two cumulative trackers. The AdMob, MAX,
 * TopOn and general entry points build a Bundle of platform, network, format, unit, revenue and
 * currency, with key names unmasked from TextSlots. reportBundle sends the event, then passes the
 * revenue to reportRoas and reportFirebaseLtv. reportRoas keeps a running total in
 * AttributionStore and emits a ROAS event each time the total reaches its threshold.
 * reportFirebaseLtv counts revenue from the first day after launch toward a one-time event.
 * Exceptions in the entry points are printed and swallowed.
 */
package ad.revenue;

import android.os.Bundle;

import com.applovin.mediation.MaxAd;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.anythink.core.api.ATAdInfo;
import com.yg.ad.BaseAd;
import com.yg.common.StringUtils;
import com.yg.configs.YouZhiAdType;

import java.util.HashMap;
import java.util.Map;

import app.text.TextSlots;
import storage.AttributionStore;
import sdk.manager.SdkManager;

/**
 * 广告收益上报器，用于上报广告相关收益数据
 */
public abstract class AdRevenueReporter {

    /**
     * The body is empty, so the string reportGeneralRevenue builds for it goes nowhere.
     */
    private static void logDebug(String message) {
    }

    /**
     * 构建收益数据Bundle
     */
    private static Bundle buildBundle(String adPlatform, String mediationName, String adFormat,
                                      String adUnitId, double revenue, String currency) {
        Bundle bundle = new Bundle();
        // Key names are unmasked on every call, not cached.
        bundle.putString(StringUtils.unmaskValue(TextSlots.adPlatformKey), adPlatform);
        bundle.putString(StringUtils.unmaskValue(TextSlots.networkNameKey), mediationName);
        bundle.putString(StringUtils.unmaskValue(TextSlots.adFormatKey), adFormat);
        bundle.putString(StringUtils.unmaskValue(TextSlots.adUnitNameKey), adUnitId);
        bundle.putDouble(StringUtils.unmaskValue(TextSlots.revenueKey), revenue);
        bundle.putString(StringUtils.unmaskValue(TextSlots.currencyKey), currency);
        return bundle;
    }

    /**
     * 获取精度类型名称
     */
    private static String precisionName(int precisionType) {
        // Maps the AdMob SDK's precision codes 0 to 3 to their names; any other code yields
        // "Invalid".
        switch (precisionType) {
            case 0:
                return "UNKNOWN";
            case 1:
                return "ESTIMATED";
            case 2:
                return "PUBLISHER_PROVIDED";
            case 3:
                return "PRECISE";
            default:
                return "Invalid";
        }
    }

    /**
     * 上报收益Bundle数据
     */
    private static void reportBundle(Bundle bundle) {
        Map<String, Bundle> params = new HashMap<>();
        // This same map is later passed to reportRoas, which replaces the entry under this key.
        params.put(StringUtils.unmaskValue(TextSlots.eventParamsKey), bundle);

        SdkManager.onEvent(StringUtils.unmaskValue(TextSlots.adRevenueEventName), params);

        // Reads revenue back from the bundle; every bundle here comes from buildBundle, so the key
        // is present.
        double revenue = bundle.getDouble(StringUtils.unmaskValue(TextSlots.revenueKey));
        // Order matters: the revenue event is sent first, and only then does reportRoas overwrite
        // this map's bundle and reportFirebaseLtv update its total.
        reportRoas(revenue, params);
        reportFirebaseLtv(revenue);
    }

    /**
     * 上报Admob广告收益
     */
    public static void reportAdmobRevenue(String adUnitId, AdapterResponseInfo responseInfo,
                                          AdValue adValue, YouZhiAdType adType) {
        // Only responseInfo is checked; a null adValue or adType throws inside the try and is
        // printed.
        if (responseInfo == null) {
            return;
        }

        try {
            double revenue = adValue.getValueMicros() / 1000000.0;
            Bundle bundle = buildBundle(
                    "Admob",
                    responseInfo.getAdSourceName(),
                    adType.desc,
                    adUnitId,
                    revenue,
                    adValue.getCurrencyCode()
            );
            // Precision is added only on the AdMob path, on top of the common fields.
            bundle.putString("precisionType", precisionName(adValue.getPrecisionType()));
            reportBundle(bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报通用广告收益
     */
    public static void reportGeneralRevenue(String adPlatform, String mediationName, String adFormat,
                                            String adUnitId, double revenue, String currency) {
        try {
            logDebug("reportGeneralAdRevenue #adPlatform=" + adPlatform
                    + " #networkName=" + mediationName
                    + " #adFormat=" + adFormat
                    + " #adUnitName=" + adUnitId
                    + " #revenue=" + revenue
                    + " #currency=" + currency);

            Bundle bundle = buildBundle(adPlatform, mediationName, adFormat, adUnitId, revenue, currency);
            reportBundle(bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报Firebase LTV收益
     */
    private static synchronized void reportFirebaseLtv(double revenue) {
        // The configured value is also the threshold, so tracking is off when the key is absent.
        if (!SdkManager.hasConfig("firebase_ltv")) {
            return;
        }

        // Once the stored flag is set, every later call returns here.
        if (AttributionStore.getBoolean("firebase_ltv_reported")) {
            return;
        }

        // 86,400,000 ms is 24 hours; revenue earned later than that after BaseAd.launchTime is not
        // counted.
        long timeSinceLaunch = System.currentTimeMillis() - BaseAd.launchTime;
        if (timeSinceLaunch > 86400000) { // 24小时
            return;
        }

        double ltvThreshold = SdkManager.getConfigDouble("firebase_ltv");
        float currentLtv = AttributionStore.getFloat("firebase_ltv");
        // Accumulates in float; e.g. a stored 0.3 plus revenue 0.25 gives 0.55.
        float newLtv = (float) (currentLtv + revenue);

        // With a threshold of 0.5, 0.55 sets the flag and tracks the event once; the stored total
        // is left at 0.3 on this branch.
        if (newLtv >= ltvThreshold) {
            AttributionStore.setBoolean("firebase_ltv_reported", true);
            SdkManager.trackAdEvent("FireBaseLtv");
        } else {
            AttributionStore.setFloat("firebase_ltv", newLtv);
        }
    }

    /**
     * 上报MAX广告收益
     */
    public static void reportMaxRevenue(MaxAd maxAd) {
        if (maxAd == null) {
            return;
        }

        try {
            double revenue = maxAd.getRevenue();
            // The platform and currency come from TextSlots, and the format is the MAX format's
            // display name.
            Bundle bundle = buildBundle(
                    StringUtils.unmaskValue(TextSlots.defaultAdPlatform),
                    maxAd.getNetworkName(),
                    maxAd.getFormat().getDisplayName(),
                    maxAd.getAdUnitId(),
                    revenue,
                    StringUtils.unmaskValue(TextSlots.defaultCurrency)
            );
            reportBundle(bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报ROAS数据
     */
    private static void reportRoas(double revenue, Map<String, Bundle> params) {
        // The running ROAS total persists in AttributionStore between calls.
        float accumulatedRevenue = AttributionStore.getFloat(StringUtils.unmaskValue(TextSlots.roasRevenueKey));
        float newAccumulatedRevenue = (float) (revenue + accumulatedRevenue);

        // Defaults to 0.005 when event_roas_revenue is not configured.
        double threshold = SdkManager.hasConfig("event_roas_revenue")
                ? SdkManager.getConfigDouble("event_roas_revenue")
                : 0.005;

        // E.g. a stored 0.003 plus 0.001 gives 0.004, which is stored; a further 0.002 gives
        // 0.006, which sends the event with 0.006.
        if (newAccumulatedRevenue >= threshold) {
            Bundle roasBundle = new Bundle();
            roasBundle.putDouble(StringUtils.unmaskValue(TextSlots.revenueKey), newAccumulatedRevenue);
            roasBundle.putString(StringUtils.unmaskValue(TextSlots.currencyKey),
                    StringUtils.unmaskValue(TextSlots.defaultCurrency));
            // Replaces the bundle in the map reportBundle already used, so the ROAS event reuses
            // the same map object.
            params.put(StringUtils.unmaskValue(TextSlots.eventParamsKey), roasBundle);

            SdkManager.onEvent(StringUtils.unmaskValue(TextSlots.roasEventName), params);

            // The total resets to 0 after each ROAS event, so the next one needs a fresh
            // threshold's worth of revenue.
            AttributionStore.setFloat(StringUtils.unmaskValue(TextSlots.roasRevenueKey), 0);
        } else {
            AttributionStore.setFloat(StringUtils.unmaskValue(TextSlots.roasRevenueKey), newAccumulatedRevenue);
        }
    }

    /**
     * 上报TopOn广告收益
     */
    public static void reportTopOnRevenue(ATAdInfo adInfo, YouZhiAdType adType) {
        // TopOn revenue is always labelled USD, and adInfo must be non-null because it is read
        // before the try.
        reportGeneralRevenue(
                StringUtils.unmaskValue(TextSlots.defaultAdPlatform),
                adInfo.getNetworkName(),
                adType.desc,
                adInfo.getPlacementId(),
                adInfo.getPublisherRevenue(),
                "USD"
        );
    }
}
