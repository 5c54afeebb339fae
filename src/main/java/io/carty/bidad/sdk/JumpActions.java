/*
 * Opens the destination of an ad click. jumpOrFallback first tries the bid's deeplink, then its
 * fallback page. Only when both fail does it route the click url by its form: a market scheme, an
 * MRAID open call from an MraidBannerView, an http page, or anything else as a deeplink. Each
 * route ends in startActivitySafely, which turns a launch exception into false, so success comes
 * back as a boolean. Pages open in the system browser or in CTWebViewActivity, depending on the
 * global settings flag.
 */
package io.carty.bidad.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.google.gson.JsonObject;

import io.carty.bidad.sdk.internal.adverts.ui.CTWebViewActivity;
import io.carty.bidad.sdk.internal.network.api.bean.CTPayloadInfo;
import io.carty.bidad.sdk.openapi.CTGlobalSettings;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONObject;

/**
 * Holds only static methods and is declared abstract, so it cannot be instantiated directly.
 */
public abstract class JumpActions {
    public static boolean jumpOrFallback(
            final Context context,
            final String url,
            final String requestId,
            final String pid,
            final CTPayloadInfo.SeatBid.Bid bidInfo,
            final JsonObject contextInfo,
            final WebView webView) {
        // Records whether any activity was started; each later stage runs only while it is still
        // false.
        boolean ret = false;
        if (context == null) {
            SdkLogger.log("context is null");
            return false;
        }

        if (SdkLogger.isEnabled()) {
            Log.d("CTJumpAction", "onJumpDeepLinkOrFallback");
        }

        // try deeplink/fallback first
        if (bidInfo != null && bidInfo.getExt() != null) {
            // Both values come from the bid's ext. An empty deeplink goes straight to the
            // fallback, and the fallback is tried only when the deeplink is empty or failed to
            // launch.
            final String deepLink = bidInfo.getExt().getDeeplink();
            final String fallback = bidInfo.getExt().getFallback();

            if (!TextUtils.isEmpty(deepLink)) {
                if (SdkLogger.isEnabled()) {
                    Log.d("CTJumpAction", "onJumpDeepLinkOrFallback deepLink");
                }
                ret = JumpActions.openDeepLink(deepLink, context);
            }

            if (!ret && !TextUtils.isEmpty(fallback)) {
                if (SdkLogger.isEnabled()) {
                    Log.d("CTJumpAction", "onJumpDeepLinkOrFallback fallback");
                }
                // The fallback opens as a web page, carrying requestId, pid and contextInfo along
                // when the in-app viewer is used.
                ret = JumpActions.openHtmlActivity(context, fallback, requestId, pid, contextInfo);
            }
        } else if (SdkLogger.isEnabled()) {
            Log.d("CTJumpAction", "context is null or bidInfo is null or bidInfo.getExt() is null");
        }


        // A successful deeplink or fallback ends the jump here, so the url argument is only a last
        // resort.
        if (ret) {
            if (SdkLogger.isEnabled()) {
                Log.d("CTJumpAction", "jump deeplink or fallback success");
            }
            return ret;
        }

        // try url again
        if (TextUtils.isEmpty(url)) {
            if (SdkLogger.isEnabled()) {
                Log.d("CTJumpAction", "url is empty");
            }
            return false;
        }

        // Any exception while routing the url is logged at verbose level and the method returns
        // false.
        try {
            if (url.startsWith("market:")) {
                // open market
                String msg = "openMarket url：" + url;
                if (SdkLogger.isEnabled()) {
                    Log.d("CTJumpAction", msg);
                }

                if (TextUtils.isEmpty(url)) {
                    if (SdkLogger.isEnabled()) {
                        Log.d("CTJumpAction", "openMarket context is null or url is empty");
                    }
                    ret = false;
                } else {
                    try {
                        // The market link is launched as a plain VIEW intent in a new task, so a
                        // non-Activity context can start it.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse(url));
                        ret = JumpActions.startActivitySafely(context, intent);
                    } catch (Throwable e) {
                        // such as can not find market activity
                        e.printStackTrace();
                    }
                }
            } else if (url.contains("mraid://open") && webView instanceof MraidBannerView) {
                String msg = "openMraidUrl url：" + url;
                if (SdkLogger.isEnabled()) {
                    Log.d("CTJumpAction", msg);
                }
                ret = openMraidUrl(context, url, requestId, pid, contextInfo, (MraidBannerView) webView);
            } else if (url.startsWith("http")) {
                // try jump html activity
                ret = JumpActions.openHtmlActivity(context, url, requestId, pid, contextInfo);
            } else {
                // other case: try open deeplink
                ret = openDeepLink(url, context);
            }

        } catch (Throwable e) {
            String msg = "onJumpAction:" + e.getMessage();
            if (SdkLogger.isEnabled()) {
                Log.v("CTJumpAction", msg);
            }
        }

        return ret;
    }

    public static boolean openMraidUrl(
            Context context,
            String url,
            String requestId,
            String pid,
            JsonObject contextInfo,
            final MraidBannerView mraidView) {
        boolean ret = false;
        if (TextUtils.isEmpty(url)) {
            if (SdkLogger.isEnabled()) {
                Log.d("CTJumpAction", "openMraidUrl url is empty");
            }
            return false;
        }
        String deeplink = "";
        String urlFallback = "";
        String fallback = "";
        Uri uri = Uri.parse(url);
        Set<String> params = uri.getQueryParameterNames();
        // Repeated query keys are joined with commas, so "url=a&url=b" yields "a,b" as the target.
        HashMap<String, String> queryParam = new HashMap<>();
        for (String key : params) {
            queryParam.put(key, TextUtils.join(",", uri.getQueryParameters(key)));
        }
        // The target comes from the url query parameter. If it contains the text "deeplink" it is
        // launched as a deeplink, otherwise it opens as a web page; a missing parameter makes
        // openHtmlActivity return false.
        urlFallback = queryParam.get("url");
        if (!TextUtils.isEmpty(urlFallback) && urlFallback.contains("deeplink")) {
            fallback = urlFallback;
            deeplink = urlFallback;
            ret = openDeepLink(deeplink, context);
        } else {
            fallback = urlFallback;
            ret = openHtmlActivity(context, fallback, requestId, pid, contextInfo);
        }
        // After either attempt, successful or not, the view's MRAID bridge is told that the open
        // command completed, with the quoted string "open" as its argument.
        if (mraidView != null) {
            mraidView.executeScript("window.mraidbridge.nativeCallComplete(" + JSONObject.quote("open") + ")");
        }
        return ret;
    }

    public static boolean openDeepLink(String url, Context CTContext) {
        boolean ret = false;
        if (CTContext == null || TextUtils.isEmpty(url)) {
            if (SdkLogger.isEnabled()) {
                Log.d("CTJumpAction", "openDeepLink context is null or deepLinkUrl is empty or can not open deeplink");
            }
            return false;
        }

        String msg = "openDeepLink url：" + url;
        if (SdkLogger.isEnabled()) {
            Log.d("CTJumpAction", msg);
        }
        try {
            // Builds a VIEW intent on the parsed uri in a new task; a parse or launch exception
            // returns false.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(uri);
            ret = startActivitySafely(CTContext, intent);
        } catch (Throwable e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    public static boolean openHtmlActivity(
            Context context,
            String url,
            String requestId,
            String pid,
            JsonObject contextInfo) {
        if (context == null || TextUtils.isEmpty(url)) {
            if (SdkLogger.isEnabled()) {
                Log.d("CTJumpAction", "startHtmlActivity context is null or url is empty");
            }
            return false;
        }

        boolean ret = false;
        String msg = "startHtmlActivity url：" + url;
        if (SdkLogger.isEnabled()) {
            Log.d("CTJumpAction", msg);
        }
        try {
            Intent intent;
            // The global flag picks between an external VIEW intent in the browsable category and
            // CTWebViewActivity, which receives the url and extras under the ct_key_* names.
            if (CTGlobalSettings.getInstance().isSystemBrowser()) {
                // open in system browser
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
            } else {
                // open in self webView
                intent = new Intent(context, CTWebViewActivity.class);
                // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK;
                // an Activity context launches into its own task.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                intent.putExtra("ct_key_url", url);
                if (contextInfo != null) {
                    intent.putExtra("ct_key_context_info", contextInfo.toString());
                }
                // Request id and pid are passed only as a pair: if either is empty, neither extra
                // is added.
                if (!TextUtils.isEmpty(requestId) && !TextUtils.isEmpty(pid)) {
                    intent.putExtra("ct_key_request_id", requestId);
                    intent.putExtra("ct_key_pid", pid);
                }
            }

            ret = startActivitySafely(context, intent);
        } catch (Throwable e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    public static boolean startActivitySafely(Context context, Intent intent) {
        if (context == null) {
            if (SdkLogger.isEnabled()) {
                Log.d("CTJumpAction", "startActivity context is null or intent is null");
            }
            return false;
        }
        boolean ret = false;
        try {
            // Returns true only when startActivity does not throw; for example, an
            // ActivityNotFoundException when no app handles the intent gives false.
            context.startActivity(intent);
            ret = true;
        } catch (Throwable e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }
}
