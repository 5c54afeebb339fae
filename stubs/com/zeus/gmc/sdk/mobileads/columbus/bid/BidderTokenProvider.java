package com.zeus.gmc.sdk.mobileads.columbus.bid;

import android.content.Context;
import android.util.Base64;

import com.zeus.gmc.sdk.mobileads.columbus.util.AndroidUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Columbus (Xiaomi ad) SDK's bidder token: what the bidding endpoint needs to bid
 * for an ad unit (its tag id, the app's package and the device's region), as Base64 of a JSON
 * object that the bidding replacement (columbus.ColumbusBidServer) reads.
 */
public class BidderTokenProvider {
    public static String getBidToken(Context context, String tagId) {
        try {
            JSONObject token = new JSONObject()
                    .put("tagId", tagId)
                    .put("packageName", context.getPackageName())
                    .put("region", AndroidUtils.getRegion(context));
            return Base64.encodeToString(token.toString().getBytes(), Base64.NO_WRAP);
        } catch (JSONException e) {
            return "";
        }
    }
}
