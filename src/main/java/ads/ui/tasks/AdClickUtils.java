/*
 * Static helpers for ad clicks and payload handling. handleClick tries a chain of targets: the bid
 * deeplink, then the bid fallback, then the h5 URL. Each step goes through openDeepLink or
 * openBrowser, and both launch an ACTION_VIEW intent in a new task. applyPreloadStrategy parses
 * the ADX-Payload JSON from the server extras and hands the adapter a material_preload_strategy
 * code. getFilterResult turns a percentage from the payload into a random 0 or 1, and
 * openPrivacyPage opens the privacy URL from JumpUtils in the browser.
 */
package ads.ui.tasks;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tp.adx.sdk.InnerBannerMgr;
import com.tp.adx.sdk.bean.TPPayloadInfo;
import com.tp.adx.sdk.util.JumpUtils;
import com.tradplus.ads.base.adapter.TPBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public abstract class AdClickUtils {

    /**
     * Returns 1 with a chance of filter_ratio percent, else 0. The ratio stays 0 when the payload,
     * ext or auto_redirect is missing. Values of 100 or more return 1 without a draw, and negative
     * values are clamped to 0, which never returns 1. Example: a ratio of 30 returns 1 when
     * nextInt(100) yields 0 to 29, which is 30 of the 100 outcomes.
     */
    public static int getFilterResult(TPPayloadInfo payloadInfo){
        int ratio = 0;
        if (payloadInfo != null){
            TPPayloadInfo.Ext ext = payloadInfo.getExt();
            if (ext != null){
                //TP扩展字段
                TPPayloadInfo.Ext.AutoRedirect tp = ext.getAuto_redirect();
                if (tp != null) {
                    ratio = tp.getFilter_ratio();
                }else {
                    ratio = 0;
                }
            }

        }
        if (ratio >= 100){
            return 1;
        }else if (ratio < 0){
            ratio = 0;
        }
        Random random = new Random();
        int result = random.nextInt(100);
        if (result < ratio){
            return 1;
        }else {
            return 0;
        }
    }


    public static void openPrivacyPage(Context context) {
        if (context == null) {
            return;
        }
        openBrowser(context, JumpUtils.getJumpPrivacyUrl(context));
    }

    //解析payload中的物料策略
    public static void applyPreloadStrategy(TPBaseAdapter tpBaseAdapter, Context context, Map<String, String> serverExtas){
        // Each failure returns silently: a null context or extras, an empty ADX-Payload, JSON that
        // does not parse, or no bundle on the first bid. Any other exception is swallowed by the
        // outer catch.
        try {
            if (context == null || serverExtas == null){
                return;
            }
            String payload = serverExtas.get("ADX-Payload");

            if (TextUtils.isEmpty(payload)) {
                return;
            }
            TPPayloadInfo payloadInfo = null;
            try {
                if (!TextUtils.isEmpty(payload)) {
                    // A Gson parse error is swallowed and leaves payloadInfo null, which ends the
                    // method just below.
                    payloadInfo = new Gson().fromJson(payload, TPPayloadInfo.class);
                }

            } catch (Exception e) {

            }
            if (payloadInfo == null) {
                return;
            }

            String pkgName = "";
            try {

                // Only the first seat bid and its first bid are read, and that bid's bundle
                // becomes the package name checked for strategy 1.
                ArrayList<TPPayloadInfo.SeatBid> seatBids = payloadInfo.getSeatBid();
                if (seatBids != null && !seatBids.isEmpty()) {
                    TPPayloadInfo.SeatBid seatBid = seatBids.get(0);
                    if (seatBid != null) {
                        ArrayList<TPPayloadInfo.SeatBid.Bid> bids = seatBid.getBid();
                        if (bids != null && !bids.isEmpty()) {
                            TPPayloadInfo.SeatBid.Bid bid = bids.get(0);
                            if (bid != null) {
                                if (!TextUtils.isEmpty(bid.getBundle())) {
                                    pkgName = bid.getBundle();
                                }

                            }
                        }
                    }
                }
            } catch (Exception e) {

            }
            if (TextUtils.isEmpty(pkgName)) {
                return;
            }
            // -1 is kept when ext or tp is missing. It matches neither branch, so no map is set.
            int strategy = -1;
            try {
                TPPayloadInfo.Ext ext = payloadInfo.getExt();
                if (ext != null){
                    TPPayloadInfo.Ext.Tp tp = ext.getTp();
                    if (tp != null) {
                        strategy = tp.getMaterial_preload_strategy();
                    }
                }
            } catch (Exception e) {

            }
            String preloadStrategy = null;
            // Strategy 0 reports code 100 without checking installation. A null adapter skips it.
            if (strategy == 0){
                if (tpBaseAdapter != null) {
                    HashMap<String, Object> networkHashMap = new HashMap<>();
                    networkHashMap.put("material_preload_strategy", "100");
                    tpBaseAdapter.setNetworkhashMap(networkHashMap);
                }
            }
            try {
                if (strategy == 1){
                    // 为1时根据包名判断该app是否已安装：已安装为101，未安装为102
                    if (!TextUtils.isEmpty(pkgName)) {
                        try {
                            // getPackageInfo throws when the package is not installed, so the
                            // catch yields 102, while a returned PackageInfo yields 101.
                            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
                            if (packageInfo != null) {
                                preloadStrategy = "101";
                            }else {
                                preloadStrategy = "102";
                            }
                        } catch (Exception e) {
                            preloadStrategy = "102";
                        }
                    }
                    if (tpBaseAdapter != null && !TextUtils.isEmpty(preloadStrategy)) {
                        // A new map holding only this key is passed on each call.
                        HashMap<String, Object> networkHashMap = new HashMap<>();
                        networkHashMap.put("material_preload_strategy", preloadStrategy);
                        tpBaseAdapter.setNetworkhashMap(networkHashMap);
                    }
                }
            }catch (Exception e){

            }



        }catch (Exception e){

        }
    }

    /**
     * Opens the url through an ACTION_VIEW intent limited to BROWSABLE handlers. Returns false for
     * an empty url, a null context, or when startActivity throws, for example when no app handles
     * the URI. Returns true otherwise.
     */
    public static boolean openBrowser(Context context, String url) {
        try {
            if (TextUtils.isEmpty(url)){
                return false;
            }
            if (context == null) {
                return false;
            }
            if (!TextUtils.isEmpty(url)){
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a context that
                // is not an Activity, such as the application context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 先尝试deeplink和fallback，都未打开时再跳h5
     * @param context        context
     * @param h5             H5 landingpage
     * @return boolean
     */
    public static boolean handleClick(final Context context,
                                      final String h5, com.tp.adx.sdk.bean.TPPayloadInfo.SeatBid.Bid adm,
                                      AdExpiryChecker autoRedirectFilter) {
        // Stops at the first target that opens. The bid ext deeplink comes first. The fallback
        // comes next: http URLs go to the browser and others to openDeepLink. h5 comes last. Once
        // h5 is non-empty, one of its branches is taken and true is returned whatever the open
        // call did. False comes only when every step is empty or fails, or on an exception.
        try {
            if (adm != null && adm.getExt() != null) {
                String deeplink = adm.getExt().getDeeplink();
                if (openDeepLink(context, deeplink)) {
                    return true;
                }
            }
            if (adm != null && adm.getExt() != null) {
                String fallback = adm.getExt().getFallback();
                if (!TextUtils.isEmpty(fallback) && context != null) {
                    if (fallback.startsWith("http")) {
                        if (openBrowser(context, fallback)) {
                            return true;
                        }
                    } else {
                        if (openDeepLink(context, fallback)) {
                            return true;
                        }
                    }
                }
            }
            if (!TextUtils.isEmpty(h5)){
                // market: URLs always go through openDeepLink, so whichever app handles that
                // scheme receives them.
                if (h5.startsWith("market:")){
                    openDeepLink(context,h5);
                    return true;
                }
                if (autoRedirectFilter != null && h5.contains("mraid://open") && autoRedirectFilter.bannerMgr.d() != 1){
                    com.tp.adx.sdk.InnerBannerMgr.a(autoRedirectFilter.bannerMgr, h5);
                    return true;
                }else if (h5.startsWith("http")) {
                    openBrowser(context,h5);
                    return true;
                }else {
                    openDeepLink(context, h5);
                    return true;

                }
            }


            return false;
        } catch (Exception e) {

            return false;
        }
    }

    /**
     * Launches uriStr as an implicit ACTION_VIEW intent. Returns false for empty input, a null
     * context, or when startActivity throws. Returns true after a successful start.
     */
    public static boolean openDeepLink(Context context, String uriStr) {
        if (TextUtils.isEmpty(uriStr)){
            return false;
        }
        if (context == null) {
            return false;
        }
        try {
            Uri uri = Uri.parse(uriStr);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Clearing the component and selector makes resolution depend only on the URI and the
            // BROWSABLE category, never on an explicit target class.
            intent.setComponent(null);
            intent.setSelector(null);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }
}
