/*
 * Sends an ad bid request off the calling thread. requestBid hands the work to a cached thread
 * pool, where sendBidRequest resolves the bid endpoint, builds a bid payload from the ad request
 * and several info beans, serializes it with Gson and posts it. The resolved endpoint is kept in
 * the static PrivacyUrlHolder.bidUrl field, so the lookup happens only while that field is empty.
 * The response and any failure go to a BidHttpCallback that holds this instance and the caller's
 * error callback.
 */
package io.carty.bidad.sdk;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import io.carty.bidad.sdk.internal.network.api.CTBidApi;
import io.carty.bidad.sdk.internal.network.api.CTOpenResponse;
import io.carty.bidad.sdk.internal.network.api.bean.CTAppInfo;
import io.carty.bidad.sdk.internal.network.api.bean.CTDeviceInfo;
import io.carty.bidad.sdk.internal.network.api.bean.CTImpInfo;
import io.carty.bidad.sdk.internal.network.api.bean.CTPlacementInfo;
import io.carty.bidad.sdk.internal.network.api.bean.CTRegsInfo;
import io.carty.bidad.sdk.internal.network.api.bean.CTSdkInfo;
import io.carty.bidad.sdk.internal.network.api.bean.CTSourceInfo;
import io.carty.bidad.sdk.internal.network.api.bean.CTUserInfo;
import io.carty.bidad.sdk.openapi.CTAdRequest;

import java.util.ArrayList;
import java.util.Optional;

public final class BidRequester extends HttpCallbackHelper {

    public final void requestBid(final CTAdRequest ctAdRequest, final String requestId,
                                 final AdErrorCallback errorCallback) {
        final AdErrorCallback callback = errorCallback;
        // Returns right away; the network work runs on a pooled background thread.
        AppExecutors.getInstance().cachedPool
                .execute(() -> sendBidRequest(callback, ctAdRequest, requestId));
    }

    public final void sendBidRequest(final AdErrorCallback errorCallback,
                                     final CTAdRequest ctAdRequest, final String requestId) {
        String requestParams = "";

        // The endpoint is chosen in this order: the cached value, then bid_api from the
        // open-config response, then a built-in default picked by the test-mode manifest flag.
        if (TextUtils.isEmpty(PrivacyUrlHolder.bidUrl)) {
            // Optional turns both a null openResponse and a null bid_api into an empty string,
            // which falls through to the default.
            String bidApi = Optional.ofNullable(OpenConfigManager.getInstance().openResponse)
                    .map(CTOpenResponse::getBid_api).orElse("");
            if (!TextUtils.isEmpty(bidApi)) {
                PrivacyUrlHolder.bidUrl = bidApi;
            } else {
                AppInfo.getInstance();
                if (MetaDataReader.getBoolean("CartySDKTestMode")) {
                    PrivacyUrlHolder.bidUrl = PrivacyUrlHolder.onBaseUrl("http://test01-ssp-engine.dev.example/sdk/bid");
                } else {
                    PrivacyUrlHolder.bidUrl = PrivacyUrlHolder.onBaseUrl("https://ssp-engine.ads.example/sdk/bid");
                }
            }
        }
        final String url = PrivacyUrlHolder.bidUrl;
        String urlMessage = "CTBidHttpRequest url: " + url;
        if (SdkLogger.isEnabled()) {
            Log.d("CTBidHttpRequest", urlMessage);
        }
        // Encryption, gzip and the POST method are set on the request before the body is attached.
        BaseRequest request = new StringRequestTask(url, new BidHttpCallback(this, errorCallback));
        request.encrypted = true;
        request.gzipped = true;
        request.method = "POST";
        try {
            CTBidApi ctBidApi = new CTBidApi();

            CTSdkInfo ctSdkInfo = CTSdkInfo.newSdkInfo();
            // Placement id and size come from the caller's request; the other beans are built by
            // their own factories.
            CTPlacementInfo ctPlacementInfo = new CTPlacementInfo();
            ctPlacementInfo.setPlacement_uid(ctAdRequest.getPlacementId());
            ctPlacementInfo.setW(ctAdRequest.getWidth());
            ctPlacementInfo.setH(ctAdRequest.getHeight());
            CTAppInfo ctAppInfo = CTAppInfo.newAppInfo();
            CTDeviceInfo ctDeviceInfo = CTDeviceInfo.newDeviceInfo();
            CTImpInfo ctImpInfo = new CTImpInfo();
            CTSourceInfo ctSourceInfo = CTSourceInfo.newSourceInfo();
            CTRegsInfo ctRegsInfo = CTRegsInfo.newRegsInfo();
            CTUserInfo ctUserInfo = CTUserInfo.newUserInfo();

            ctBidApi.setId(requestId);
            ctBidApi.setSdk(ctSdkInfo);
            ctBidApi.setPlacement(ctPlacementInfo);
            ctBidApi.setApp(ctAppInfo);
            ctBidApi.setDevice(ctDeviceInfo);
            // The impression list always holds exactly one CTImpInfo, created with no fields set.
            ArrayList<CTImpInfo> list = new ArrayList<>();
            list.add(ctImpInfo);
            ctBidApi.setImp(list);
            ctBidApi.setSource(ctSourceInfo);
            ctBidApi.setRegs(ctRegsInfo);
            ctBidApi.setUser(ctUserInfo);

            // If any step above throws, the catch only prints the trace and requestParams keeps
            // its initial empty value, and the request below is still executed.
            requestParams = new Gson().toJson(ctBidApi);
            SdkLogger.log("CTBidHttpRequest", "CTBidHttpRequest" + " requestParams: " +
                    requestParams);
        } catch (Throwable th) {
            th.printStackTrace();
        }
        // The gzip headers on both request and accepted encoding match the gzipped flag set above.
        request.setBody(requestParams)
                .addHeader("Content-Type", "text/plain; charset=utf-8")
                .addHeader("Accept-Encoding", "gzip")
                .addHeader("Content-Encoding", "gzip")
                .execute();
    }

}
