/*
 * Reports ad impressions from three mediation SDKs to a server as one common record. Each per-SDK
 * entry method pulls fields from its SDK object, applies its own filters, then calls
 * sendImpression. sendImpression rejects records missing required strings and builds the field map
 * with buildImpressionParams, which adds device and config values. It then wraps the map as the
 * single form field "data" and posts it in the background with ImpressionUploadTask. Failures
 * inside sendImpression are printed and swallowed.
 */
package ad.revenue;

import android.os.AsyncTask;

import com.applovin.mediation.MaxAd;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.anythink.core.api.ATAdInfo;
import com.yg.ad.core.DeviceInfo2;
import com.yg.common.HttpClient;
import com.yg.configs.YouZhiAdType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.text.AdNetwork;
import sdk.manager.SdkManager;

/**
 * 广告曝光事件上报器
 */
public abstract class AdImpressionReporter {

    /**
     * 收益数据异步上传任务
     *
     */
    private static class ImpressionUploadTask extends AsyncTask<Object, Void, String> {

        @Override
        protected String doInBackground(Object... params) {
            // Runs on AsyncTask's worker thread; sendImpression fixes the argument order as URL
            // string first and form map second, and both are cast without checks.
            return HttpClient.httpPost((String) params[0], (Map) params[1]);
        }

        @Override
        protected void onPostExecute(String s) {
            // onPostExecute runs on the main thread and hands the response body to onUploadResult,
            // an empty hook that a subclass can override.
            onUploadResult(s);
        }

        protected void onUploadResult(String s) {
        }
    }

    /**
     * 上报广告曝光事件
     *
     * @param sourceName 广告来源
     * @param unitId 广告单元ID
     * @param unitName 广告单元名称
     * @param networkId 广告网络ID
     * @param pubRevenue 收益
     * @param adType 广告类型
     * @param jh 聚合平台类型
     */
    public static void reportImpression(String sourceName, String unitId, String unitName, String networkId,
                                        double pubRevenue, int adType, int jh) {
        // Passes -1 as the estimated revenue, so buildImpressionParams leaves out est_revenue,
        // which it adds only for values above 0.
        sendImpression(sourceName, unitId, unitName, networkId, pubRevenue, adType, jh, -1L);
    }

    /**
     * 发送广告曝光上报
     *
     * @param source 广告来源
     * @param unitId 广告单元ID
     * @param unitName 广告单元名称
     * @param networkId 广告网络ID
     * @param pubRevenue 收益
     * @param adType 广告类型
     * @param jh 聚合平台类型
     * @param revenue 预估收益
     */
    public static void sendImpression(String source, String unitId, String unitName, String networkId,
                                      double pubRevenue, int adType, int jh, double revenue) {

        // A null or empty source, unit id, unit name or network id drops the report before any map
        // or task is created.
        if (!hasRequiredFields(source,unitId, unitName, networkId)) {
            return;
        }

        try {
            Map impressionData = buildImpressionParams(source, unitId, unitName, networkId,
                    pubRevenue, adType, jh, revenue);

            Map<String, String> requestData = new HashMap<>();
            // The whole field map becomes one JSON string under the form key "data" rather than
            // separate form fields.
            requestData.put("data", new JSONObject(impressionData).toString());

            final ImpressionUploadTask uploadTask = new ImpressionUploadTask();
            // The URL is read from app metadata on every call, and a new task is created each time
            // because an AsyncTask instance can execute only once.
            uploadTask.execute(SdkManager.getMetaData(SdkManager.appContext, "yw_impression_url"), requestData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报Admob广告曝光
     */
    public static void reportAdmobImpression(String adUnitId, AdapterResponseInfo responseInfo, AdValue adValue,
                                             YouZhiAdType adType,double est_revenue) {
        // Converts micros to currency units, e.g. 1,500,000 micros becomes 1.5.
        final double revenue = adValue.getValueMicros() / 1000000.0;
        final String currencyCode = adValue.getCurrencyCode();

        // Zero or negative revenue, or an empty currency code, ends the report here.
        if (revenue <= 0 || currencyCode.isEmpty()) {
            return;
        }

        // Sources whose name contains "Custom" are not reported.
        if (responseInfo.getAdSourceName().contains("Custom")) {
            return;
        }

        String networkId = responseInfo.getAdSourceId();
        String networkPlacement = responseInfo.getAdSourceInstanceName();
        final String googleBiddingId = "5450213213286189855";
        final String customAdapterId = "1215381445328257950";

        // For these two source ids, the ad unit id is reported in place of the source id.
        if (networkId.equals(googleBiddingId) || networkId.equals(customAdapterId)) {
            networkId = adUnitId;
        }
        if (networkId.equals(customAdapterId)) {
            networkPlacement = responseInfo.getAdSourceName();
        }

        // The AdMob path passes its est_revenue through, while the MAX and TopOn paths pass 0, so
        // est_revenue is omitted for them.
        AdImpressionReporter.sendImpression(networkPlacement, adUnitId, adType.desc, networkId, revenue, adType.key, AdNetwork.ADMOB.code, est_revenue);
    }

    /**
     * 上报MAX广告曝光
     */
    public static void reportMaxImpression(MaxAd maxAd, YouZhiAdType adType) {
        // Network names starting with "customnetwork", in any letter case, are skipped.
        if (maxAd.getNetworkName().toLowerCase().startsWith("customnetwork")) {
            return;
        }

        // MAX impressions go out only when yw_rev is configured and true; the AdMob and TopOn
        // paths do not check this.
        if (!SdkManager.hasConfig("yw_rev") || !SdkManager.getConfigBoolean("yw_rev")) {
            return;
        }

        AdImpressionReporter.sendImpression(maxAd.getNetworkName(), maxAd.getAdUnitId(), adType.desc,
                maxAd.getNetworkPlacement(), maxAd.getRevenue(), adType.key, AdNetwork.MAX.code,0);
    }

    /**
     * 上报TopOn广告曝光
     */
    public static void reportTopOnImpression(ATAdInfo adInfo, YouZhiAdType adType) {
        // No filtering happens here, so sendImpression's required-field check is the only gate for
        // TopOn.
        AdImpressionReporter.sendImpression(adInfo.getNetworkName(), adInfo.getPlacementId(), adType.desc,
                adInfo.getNetworkPlacementId(), adInfo.getPublisherRevenue(), adType.key, AdNetwork.TOPON.code,0);
    }

    /**
     * Fields not passed as arguments are read from DeviceInfo2 and SdkManager at the moment of
     * each call.
     */
    private static Map buildImpressionParams(String source, String unitId, String unitName, String networkId,
                                             double pubRevenue, int adType, int jh, double revenue) {
        Map<String, Object> params = new HashMap<>();
        params.put("pkg", DeviceInfo2.getPackageName());
        params.put("platform", 1);
        params.put("data_ver", SdkManager.dataVersion);
        params.put("ad_unit_id", unitId);
        params.put("ad_unit_name", unitName);
        params.put("ad_source_id", networkId);
        params.put("ad_source", source);
        params.put("ad_type", adType);
        params.put("jh", jh);
        params.put("revenue", pubRevenue);
        params.put("event_id", DeviceInfo2.generateUuid());
        params.put("country", DeviceInfo2.getCountryCode());
        params.put("device_id", DeviceInfo2.getDeviceId());
        params.put("device_type", DeviceInfo2.getDeviceType());
        params.put("user_id", DeviceInfo2.buildDeviceInfoJson());
        params.put("app_ver", DeviceInfo2.getAppVersion());

        // Sent as a boolean that is false when the key is absent, recomputed for every record.
        boolean ywRev = SdkManager.hasConfig("yw_rev") && SdkManager.getConfigBoolean("yw_rev");
        params.put("yw_rev", ywRev);
        params.put("use_jh", SdkManager.adPriority.code);

        // dev_id is included only when it is configured.
        if (SdkManager.hasConfig("dev_id")) {
            params.put("dev_id", SdkManager.getConfigString("dev_id"));
        }

        // A value of 0 or -1 leaves the key out, so the server sees est_revenue only for positive
        // estimates.
        if (revenue > 0) {
            params.put("est_revenue", revenue);
        }

        return params;
    }

    /**
     * 检查必要字段是否完整
     */
    private static boolean hasRequiredFields(String source, String unitId, String unitName, String networkId) {
        return source != null && !source.isEmpty()
                && unitId != null && !unitId.isEmpty()
                && unitName != null && !unitName.isEmpty()
                && networkId != null && !networkId.isEmpty();
    }
}
