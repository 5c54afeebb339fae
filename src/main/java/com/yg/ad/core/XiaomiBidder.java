/*
 * Fetches bids from a server-side bidding endpoint, caches the first bid per ad unit for a short
 * time, and reports win or loss notices for cached bids. init fills device, app and user JSON
 * objects and sets the device flag. requestBid returns a cached bid younger than
 * cacheTimeoutSeconds, or posts a token-bearing request to a URL read from app metadata.
 * reportBidResult later reads the same cache entry and fires the notice URL on a new thread. All
 * state is static and shared by every caller, and failures are caught and tracked as events rather
 * than thrown.
 */
package com.yg.ad.core;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.yg.common.AdRevenueSender;
import com.yg.common.HttpClient;
import com.zeus.gmc.sdk.mobileads.columbus.bid.BidderTokenProvider;
import com.zeus.gmc.sdk.mobileads.columbus.util.AndroidUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONObject;

import sdk.manager.SdkManager;

public abstract class XiaomiBidder {
    // 缓存询价结果，key为广告位ID，value包含报价信息和缓存时间戳
    private static Map bidCache = new ConcurrentHashMap<>();
    // 缓存超过多少秒失效
    private static int cacheTimeoutSeconds = 20;

    // 固定参数
    private static String appId;
    private static String appKey;
    private static String secretToken = "YOUR_SECRET_TOKEN";

    public static String secretKeyB = "YOUR_SECRET_KEY";

    private static JSONObject baseInfo = new JSONObject();
    private static JSONObject requestPackageInfo = new JSONObject();
    private static JSONObject mimarketInfo = new JSONObject();
    private static JSONObject deviceInfo = new JSONObject();
    private static JSONObject userInfo = new JSONObject();

    /**
     * Set only by init and never reset to false. It decides whether the market and system version
     * fields are filled or left empty.
     */
    public static boolean isXiaomiDevice = false; // 是否是小米设备

    /**
     * Reports a bid once per adm. A result of 0 fires the loss URL and any other value fires the
     * win URL. The cache entry stays in bidCache after reporting.
     */
    public static void reportBidResult(String adUnitId, int result, double bidPrice, double clearPrice) {

        try {
            // With no cached entry, whether it expired and was removed or was never fetched, the
            // call does nothing.
            if(bidCache.containsKey(adUnitId)) {
                JSONObject    cacheData = (JSONObject) bidCache.get(adUnitId);
                String adm = cacheData.getString("adm");
                // Dedupes by adm. Once the queue holds more than 100 entries, the 30 oldest are
                // dropped before adding: 101 becomes 71, then 72. It stays at or below 101 in
                // single-threaded use, so an adm that leaves that window could be reported again.
                if(!usedAdmQueue.contains(adm)) { // 最近用过这个用户忽略
                    if(usedAdmQueue.size() > 100) {
                        for(int i = 0; i< 30; i++) {
                            usedAdmQueue.poll();
                        }
                    }
                    usedAdmQueue.add(adm);
                } else {
                    return;
                }
                SdkManager.trackAdEvent("回传小米竞价结果-" + (result == 0? "失败" : "胜利"));
                //  否则 上报lurl或nurl (0：失败；其他：成功)
                String regionReportUrl;
                if(result == 0) { //  （失败url）
                    // Loss URL placeholders become loss reason 102 and clearPrice as the auction
                    // price.
                    regionReportUrl = cacheData
                            .getString("lurl")
                            .replace("${AUCTION_LOSS}", "102")
                            .replace("${AUCTION_PRICE}", String.valueOf(clearPrice));

                } else { //  - （成功url）
                    double minRatio = SdkManager.hasConfig("x_bid_ratio")? SdkManager.getConfigDouble("x_bid_ratio") : 0.991;
                    // Ratio is random between minRatio and 0.999, rounded to three decimals; with the
                    // default 0.991 and a random 0.5 it is 0.995, so a bidPrice of 2.0 gives 1.99.
                    double ratio = Double.parseDouble(String.format(Locale.US, "%.3f", minRatio + (0.999-minRatio) * Math.random()));
                    // The win URL carries bidPrice as the auction price and this reduced value as
                    // the bid-to-win price.
                    double toBidPrice = ratio * bidPrice;



                    regionReportUrl = cacheData
                            .getString("nurl")
                            .replace("${AUCTION_PRICE}", String.valueOf(bidPrice))
                            .replace("${AUCTION_BID_TO_WIN}", String.valueOf(toBidPrice));
                }

                // Copied into a local because regionReportUrl is assigned in two branches and so
                // is not effectively final; the anonymous Runnable can only capture an effectively
                // final variable.
                String url = regionReportUrl;
                // The GET runs on its own thread so the caller isn't blocked. Its response is
                // ignored and nothing retries it.
                Thread regionReportThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        HttpClient.httpGet(
                                url,
                                null
                        );
                    }
                });
                regionReportThread.start();
            }
        } catch (Exception e) {
            // The adm is queued before the URL keys are read, so a JSON failure past that point
            // still blocks a later report for the same adm.
            e.printStackTrace();
        }
    }

    /**
     * Holds adm strings across all ad units.
     */
    private static ConcurrentLinkedQueue usedAdmQueue = new ConcurrentLinkedQueue();

    /**
     * Returns the first bid object for adUnitId, with bidToken and loadedTime added, or null on
     * any failure. Every call records tracking events.
     */
    public static JSONObject requestBid(Context context, String adUnitId) {
        try {
            SdkManager.trackAdEvent("小米询价接口调用");
            SdkManager.trackAdEvent("小米询价接口调用-id-" + adUnitId);

            // A null adUnitId makes ConcurrentHashMap throw here; the catch then returns null.
            if(bidCache.containsKey(adUnitId)) { // 存在缓存key
                JSONObject cacheData = (JSONObject) bidCache.get(adUnitId);
                //  检查可不可用
                long loadedTime = cacheData.getLong("loadedTime");
                long currentTime = System.currentTimeMillis();
                // 计算当前询价结果与缓存数据之间的时间差
                if ((currentTime - loadedTime) / 1000 < cacheTimeoutSeconds) {
                    SdkManager.trackAdEvent("小米询价存在缓存Key");
                    SdkManager.trackAdEvent("小米询价接口询价成功-id-" + adUnitId);
                    // This is the same object held in the cache, so a caller that modifies it
                    // changes the cached bid.
                    return cacheData;
                } else {
                    SdkManager.trackAdEvent("小米询价缓存Key已过期");
                    // The expired entry is removed before fetching, so a failed fetch leaves no
                    // old bid for reportBidResult to report on.
                    removeFromCache(adUnitId);
                }
            }

            String bidToken = BidderTokenProvider.getBidToken(context, adUnitId);
            Map headers = new HashMap();
            headers.put("bidToken", bidToken);

            String url = SdkManager.getMetaData(context, "ColumbusBidUrl");
            String response = HttpClient.httpPost(
                    url,
                    headers
            );

            JSONObject bidData = parseBidResponse(response);
            if(bidData != null) {
                SdkManager.trackAdEvent("小米询价接口询价成功");
                SdkManager.trackAdEvent("小米询价接口询价成功-id-" + adUnitId);
                // 存入缓存
                bidData.put("bidToken", bidToken);
                // loadedTime is stamped after the response arrives, so the cache window counts
                // from receipt, not from the request.
                bidData.put("loadedTime", System.currentTimeMillis());
                bidCache.put(adUnitId, bidData);
            } else {
                SdkManager.trackAdEvent("小米询价接口询价失败");
                SdkManager.trackAdEvent("小米询价接口询价失败-id-" + adUnitId);
            }

            return bidData;
        } catch (Exception e) {
            // The exception message becomes part of the event name.
            SdkManager.trackAdEvent("小米询价接口调用异常-" + e.getMessage());
            SdkManager.trackAdEvent("小米询价接口询价失败");
            SdkManager.trackAdEvent("小米询价接口询价失败-id-" + adUnitId);
        }
        return null;
    }

    /*
            •	code: 0
            •	bids: 数组
                •	adm: "..."
    */
    private static JSONObject parseBidResponse(String response) {
        // Returns the first element of "bids" only when code is 0 and the array is non-empty. For
        // example, {"code":0,"bids":[{"adm":"x"}]} yields {"adm":"x"}. An empty or null response
        // returns null without an event. Malformed JSON is caught and tracked.
        try {
            if(!TextUtils.isEmpty(response)) {
                JSONObject data = new JSONObject(response);
                // 简单处理  只取第一个
                if (data.getInt("code") == 0
                        && data.has("bids")
                        && data.getJSONArray("bids").length() > 0
                ) {
                    // If the first bid is not an object, the cast throws ClassCastException, which
                    // the catch below turns into a tracked event.
                    return (JSONObject) data.getJSONArray("bids").get(0);
                } else {
                    if(data.getInt("code") != 0) {
                        SdkManager.trackAdEvent("小米竞价接口解析参数异常-code-" + data.getInt("code"));
                    } else if(!data.has("bids")
                            || data.getJSONArray("bids").length() <= 0) {
                        SdkManager.trackAdEvent("小米竞价接口解析参数异常-bids长度为空");
                    }
                }
            }
        } catch (Exception e) {
            SdkManager.trackAdEvent("小米竞价接口解析参数异常-exception-" + e.getMessage());
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Sets the device flag when either MANUFACTURER or BRAND matches, ignoring case, then fills
     * the shared info objects. A later call overwrites the same keys. An exception part-way leaves
     * the objects partly filled.
     */
    public static void init(Context context, String _appId, String _appKey) {
        try {
            if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi") || Build.BRAND.equalsIgnoreCase("xiaomi")) {
                isXiaomiDevice = true;
            }
            appId = _appId;
            appKey = _appKey;

            requestPackageInfo.put("packageName", context.getPackageName());
            requestPackageInfo.put("version", AdRevenueSender.getVersionCode(context, context.getPackageName()));
            // On other devices the market and system version fields are empty strings.
            mimarketInfo.put("mimarketVersion", isXiaomiDevice? AdRevenueSender.getVersionCode(context, "com.xiaomi.mipicks") : "" ); // "2005150000"
            mimarketInfo.put("googleplayVersion", AdRevenueSender.getVersionCode(context, "com.android.vending"));
            deviceInfo.put("model", android.os.Build.MODEL);  // "Mi 4LTE"
            deviceInfo.put("miuiVersionName", isXiaomiDevice? AdRevenueSender.getMiuiVersion() : ""); // "1.0"
            deviceInfo.put("miuiVersion", isXiaomiDevice? Build.VERSION.INCREMENTAL : ""); // "1023.1"
            deviceInfo.put("isInter", "true");
            deviceInfo.put("device", Build.DEVICE); // "cancro"
            deviceInfo.put("androidVersion", Build.VERSION.RELEASE); // Android版本 "5.1.1"
            // make is a fixed value, whatever the real manufacturer is.
            deviceInfo.put("make", "xiaomi");  // "xiaomi"
            deviceInfo.put("os", "android");  // "android"
            userInfo.put("gaid", SdkManager.getGoogleAdId(context));
            userInfo.put("networkType", AdRevenueSender.getNetworkType(context));
            userInfo.put("locale", AdRevenueSender.getLocaleString()); // "en-US"
            userInfo.put("language",  AdRevenueSender.getLanguage2() // "en"
            );
            userInfo.put("country", AndroidUtils.getRegion(context)); // "US"
            userInfo.put("ua", AdRevenueSender.getUserAgent()); // "Dalvik/1.6.0 (Linux; U; Android 4.4.2; SAMSUNG-SGH-I337)"
        } catch (Exception e) {
            e.printStackTrace();
            SdkManager.trackAdEvent("小米初始化请求参数异常-" + e.getMessage());
        }
    }

    public static void removeFromCache(String adUnitId) {
        try {
            // ConcurrentHashMap throws NullPointerException for a null key; the catch swallows it.
            bidCache.remove(adUnitId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
