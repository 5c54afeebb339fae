/*
 * Static, stateless helpers for ads: bid expiry checks, picking an end-card URL, collecting a view
 * tree and wiring click listeners over it, adding a privacy icon to a banner, and pushing layout
 * and state into a banner's mraidbridge JavaScript object once its page has loaded.
 * collectChildViews produces the flat ArrayList<View> that bindClickListeners takes as
 * clickableViews.
 */
package io.carty.bidad.sdk;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import io.carty.bidad.sdk.internal.network.api.bean.CTPayloadInfo;
import io.carty.bidad.sdk.openapi.banner.CTBannerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public abstract class AdUtils {

    /**
     * Returns true when endTime is already past or falls within the next 30 seconds; a null bid or
     * an endTime of 0 counts as not expired. endTime is compared with System.currentTimeMillis, so
     * it must be in epoch milliseconds. Example: now = 1,000,000 and endTime = 1,020,000 give ms =
     * 1,030,000, and 1,020,000 < 1,030,000, so the bid counts as expired 20 s before its endTime.
     */
    public static boolean isAdExpired(CTPayloadInfo.SeatBid.Bid bid) {
        if (bid == null) {
            SdkLogger.log("isAdExpired bid info is null");
            return false;
        }
        if (bid.endTime == 0) {
            return false;
        }
        //预判断，提前30s
        long ms = System.currentTimeMillis() + 30 * 1000L;

        SdkLogger.log(" expired endTime:" + bid.endTime + " compare mill:" + ms);
        return bid.endTime < ms;
    }

    /**
     * Uses the URL of the first companion ad only. Returns null when assets is null or has no
     * companion ads, and the first entry's getUrl may itself be null.
     */
    public static String getEndCardUrl(AdAssets assets) {
        String endCardUrl = null;
        if (assets != null && assets.getCompanionAds() != null
                && !assets.getCompanionAds().isEmpty()) {
            Iterator<VastCreative> iterator = assets.getCompanionAds().iterator();
            endCardUrl = iterator.next().getUrl();
            SdkLogger.log("getEndCardUrl endCardUrl:" + endCardUrl);
        } else {
            SdkLogger.log("getEndCardUrl vastVideoConfig or vastCompanionAdConfig is null");
        }
        return endCardUrl;
    }


    // 绑定监听器到目标视图
    public static void bindClickListeners(List clickViews,
                                          ArrayList<View> clickableViews,
                                          View.OnClickListener listener) {
        // With clickViews, only views in both lists get the listener; without it every non-null
        // clickable view does. clickableViews must not be null.
        if (listener == null) {
            return;
        }
        if (clickViews != null) {
            // Each element is cast to View, so a list holding any other type throws
            // ClassCastException here.
            for (Object o : clickViews) {
                View view = (View) o;
                if (view == null) {
                    continue;
                }
                if (clickableViews.contains(view)) {
                    view.setOnClickListener(listener);
                }
            }
        } else {
            // 如果没有 clickViews 列表，给所有 clickableViews 内的视图都设置点击事件
            for (View view : clickableViews) {
                if (view == null) {
                    continue;
                }
                view.setOnClickListener(listener);
            }
        }
    }

    //递归遍历子视图
    public static void collectChildViews(ViewGroup parent, ArrayList<View> clickableViews) {
        // Works depth-first, so a nested group's descendants are added before the group itself,
        // and parent itself is never added. The list is appended to, not cleared, so a second call
        // adds duplicates. parent must not be null.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);

            if (child instanceof ViewGroup) {
                collectChildViews((ViewGroup) child, clickableViews);
            }

            clickableViews.add(child);
        }
    }

    /**
     * @description: 在CTBannerView中添加隐私小图标
     * @param: view 传入CTBannerView对象
     * @param: width 传入图标宽度
     * @param: height 传入图标高度
     */
    public static ImageView addPrivacyIcon(CTBannerView view, int width, int height) {
        // A zero width or height, or a banner with no context, returns null without touching the
        // banner.
        if (view == null || view.getContext() == null || width == 0 || height == 0) {
            return null;
        }

        try {
            Context context = view.getContext();
            ImageView privacyIcon = new ImageView(context);
            privacyIcon.setTag("ct_sdk_native_privacy_tag");
            privacyIcon.setOnClickListener(v -> onPrivacyClick(context, v));
            privacyIcon.setImageResource(R.drawable.ct_sdk_ic_privacy);

            view.addView(privacyIcon, LayoutParamsFactory.createLayoutParams(view, width, height, 2));
            return privacyIcon;

        } catch (Throwable e) {
            // Any failure while building or adding the icon is printed and turns into a null
            // return, so callers must handle null.
            e.printStackTrace();
        }

        return null;

    }

    public static void onPrivacyClick(Context context, View view) {
        // Opens the URL from PrivacyUrlHolder in the HTML activity, passing empty strings and null
        // for the remaining arguments.
        String url = PrivacyUrlHolder.getPrivacyUrl();
        JumpActions.openHtmlActivity(context, url, "", "", null);
    }


    public static void handlePageLoad(ViewGroup container, WebView webView) {
        // Does nothing unless a container exists and the WebView is a MraidBannerView. Each
        // rectangle is built as "x,y,width,height" in screen pixels, and the strings are spliced
        // unquoted into the JavaScript calls as argument lists.
        if (container != null && webView instanceof MraidBannerView) {
            DisplayMetrics displayMetrics = container.getResources().getDisplayMetrics();
            String screenSize = displayMetrics.widthPixels + "," + displayMetrics.heightPixels;

            int[] viewpos = new int[2];
            View rootView = container.getRootView();
            // viewpos is reused, and each getLocationOnScreen call overwrites it, so each string
            // has to be built before the next call.
            rootView.getLocationOnScreen(viewpos);
            String maxSize = viewpos[0] + "," + viewpos[1] + "," + rootView.getWidth() + "," + rootView.getHeight();

            container.getLocationOnScreen(viewpos);
            String defaultPosition = viewpos[0] + "," + viewpos[1] + "," + container.getWidth() + "," + container.getHeight();

            webView.getLocationOnScreen(viewpos);
            String currentPosition = viewpos[0] + "," + viewpos[1] + "," + webView.getWidth() + "," + webView.getHeight();

            MraidBannerView view = (MraidBannerView) webView;
            view.executeScript("mraidbridge.setSupports(false,false,false,false,false)");

            SdkLogger.log("handlePageLoad viewable: " + view.viewable);
            boolean isViewable = view.viewable;
            // JSONObject.quote wraps the value in double quotes, making it a JavaScript string
            // literal.
            String placementType = JSONObject.quote("inline");
            view.executeScript("mraidbridge.setPlacementType(" + placementType + ")");
            view.executeScript("mraidbridge.fireReadyEvent()");
            view.executeScript("mraidbridge.setIsViewable(" + isViewable + ")");
            // The state is set to expanded while the sizes and the size-change event are pushed,
            // then to default before the final ready notification. The bridge receives the calls
            // in exactly this order.
            String state = JSONObject.quote("expanded");
            view.executeScript("mraidbridge.setState(" + state + ")");
            view.executeScript("mraidbridge.setScreenSize(" + screenSize + ");mraidbridge.setMaxSize(" + maxSize + ");mraidbridge.setCurrentPosition(" + currentPosition + ");mraidbridge.setDefaultPosition(" + defaultPosition + ")");
            view.executeScript("mraidbridge.notifySizeChangeEvent(" + currentPosition + ")");
            state = JSONObject.quote("default");
            view.executeScript("mraidbridge.setState(" + state + ")");
            view.executeScript("mraidbridge.notifyReadyEvent();");

        }
    }
}
