/*
 * Sends a reward callback to the ad server. sendRewardCallback resolves the callback URL once and
 * caches it in PrivacyUrlHolder, then queues postRewardCallback on the cached thread pool. That
 * method builds a JSON body describing the SDK, placement, app and device and posts it as an
 * encrypted, gzipped request whose result RewardHttpCallback only logs.
 */
package io.carty.bidad.sdk;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.carty.bidad.sdk.internal.network.api.CTOpenResponse;
import io.carty.bidad.sdk.internal.network.api.CTRewardApi;
import io.carty.bidad.sdk.internal.network.api.bean.CTAppInfo;
import io.carty.bidad.sdk.internal.network.api.bean.CTDeviceInfo;
import io.carty.bidad.sdk.internal.network.api.bean.CTOpportunityInfo;
import io.carty.bidad.sdk.internal.network.api.bean.CTPlacementInfo;
import io.carty.bidad.sdk.internal.network.api.bean.CTSdkInfo;
import io.carty.bidad.sdk.openapi.CTAdRequest;

public final class RewardCallbackRequester extends HttpCallbackHelper {

    public final void postRewardCallback(String url, CTAdRequest request, JsonObject context, CTOpportunityInfo opportunity) {

        BaseRequest requestTask = new StringRequestTask(url, new RewardHttpCallback());
        // Encryption and gzip are flagged on the task, and the matching gzip headers are added
        // below.
        requestTask.encrypted = true;
        requestTask.gzipped = true;
        requestTask.method = "POST";

        String requestParams = "";
        try {
            CTRewardApi build = new CTRewardApi();
            CTSdkInfo sessionSdk = CTSdkInfo.newSdkInfo();
            CTPlacementInfo session = new CTPlacementInfo();
            session.setPlacement_uid(request.getPlacementId());
            CTAppInfo app = CTAppInfo.newAppInfo();
            CTDeviceInfo device = CTDeviceInfo.newDeviceInfo();

            build.setSdk(sessionSdk);
            build.setPlacement(session);
            build.setApp(app);
            build.setDevice(device);
            // Context and opportunity are optional and left out of the body when null.
            if (context != null) {
                build.setContext(context);
            }
            if (opportunity != null) {
                build.setOpportunity(opportunity);
            }
            requestParams = new Gson().toJson(build);
            SdkLogger.log("CTRewardHttpRequest", "CTRewardHttpRequest requestParams: " + requestParams);
        } catch (Throwable t) {
            t.printStackTrace();
            requestParams = "";
        }

        requestTask.setBody(requestParams)
                .addHeader("Content-Type", "text/plain; charset=utf-8")
                .addHeader("Content-Encoding", "gzip")
                .addHeader("Accept-Encoding", "gzip")
                .execute();
    }

    public final void sendRewardCallback(final CTAdRequest request, final JsonObject context, final CTOpportunityInfo opportunity) {
        // A null request sends nothing.
        if (request == null) {
            return;
        }

        // Once a URL is cached it is reused, so later open responses are not consulted.
        if (TextUtils.isEmpty(PrivacyUrlHolder.rewardCallbackUrl)) {
            CTOpenResponse openResponse = OpenConfigManager.getInstance().openResponse;
            // Preference order is the reward_callback_api from the open response, then a built-in
            // endpoint.
            String rewardUrl = openResponse == null ? "" : openResponse.getReward_callback_api();
            if (!TextUtils.isEmpty(rewardUrl)) {
                PrivacyUrlHolder.rewardCallbackUrl = rewardUrl;
            } else {
                AppInfo.getInstance();
                // The CartySDKTestMode metadata flag picks the test endpoint over the production
                // one; both go through onBaseUrl.
                if (MetaDataReader.getBoolean("CartySDKTestMode")) {
                    PrivacyUrlHolder.rewardCallbackUrl = PrivacyUrlHolder.onBaseUrl("http://test01-ssp-engine.adserver-dev.example/reward/callback");
                } else {
                    PrivacyUrlHolder.rewardCallbackUrl = PrivacyUrlHolder.onBaseUrl("https://ssp-engine.adserver.example/reward/callback");
                }
            }
        }
        final String url = PrivacyUrlHolder.rewardCallbackUrl;
        String urlLog = "CTRewardHttpRequest url\uff1a" + url;
        if (SdkLogger.isEnabled()) {
            Log.d("CTRewardHttpRequest", urlLog);
        }

        // The URL is captured before the task is queued, so the post uses the value resolved here.
        AppExecutors.getInstance().cachedPool.execute(() -> postRewardCallback(url, request, context, opportunity));
    }
}
