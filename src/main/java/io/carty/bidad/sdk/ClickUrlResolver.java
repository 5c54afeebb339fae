/*
 * Appends up to two click targets to the caller's list: the markup link first, then the video
 * click-through.
 */
package io.carty.bidad.sdk;

import android.text.TextUtils;

import io.carty.bidad.sdk.internal.network.api.bean.CTAdmNativeInfo;

import java.util.ArrayList;

/**
 * Where a native click goes: the markup's link, else the click-through of its video.
 */
public final class ClickUrlResolver {
    public static void resolveClickUrl(CTAdmNativeInfo nativeInfo, NativeAdInfo2 adItem, ArrayList<String> urls) {
        // Both sources are checked independently, so the list can gain zero, one or two URLs.
        // Empty strings are skipped.
        if (nativeInfo != null && nativeInfo.getLink() != null && !TextUtils.isEmpty(nativeInfo.getLink().getUrl())) {
            urls.add(nativeInfo.getLink().getUrl());
        }
        if (adItem != null && adItem.ad != null && !TextUtils.isEmpty(adItem.ad.clickThrough)) {
            urls.add(adItem.ad.clickThrough);
        }
    }
}
