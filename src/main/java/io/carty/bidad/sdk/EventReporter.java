/*
 * Sends a batch of JSON event strings in one encrypted, gzipped POST. The event URL is resolved on
 * the first call and cached in a static field for later calls. It comes from the server config
 * when that has one, otherwise from a default picked by the test-mode manifest flag. Each string
 * is parsed into a DetailedEvent and wrapped with fresh SDK, app and device info, a random id and
 * the current time.
 */
package io.carty.bidad.sdk;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import io.carty.bidad.sdk.internal.network.api.CTEventApi;
import io.carty.bidad.sdk.internal.network.api.CTOpenResponse;
import io.carty.bidad.sdk.internal.network.api.bean.CTAppInfo;
import io.carty.bidad.sdk.internal.network.api.bean.CTDeviceInfo;
import io.carty.bidad.sdk.internal.network.api.bean.CTSdkInfo;

import java.util.ArrayList;
import java.util.UUID;

/**
 * 合并事件上报请求
 * @see CTEventApi
 */
public abstract class EventReporter {

    public static void sendEvents(String[] eventProps, HttpCallback httpCallback) {
        // A null or empty batch returns without a request or any callback.
        if(eventProps == null || eventProps.length == 0) {
            return;
        }

        // 优先使用服务端下发的事件上报地址，否则按测试模式选择默认地址
        if (TextUtils.isEmpty(PrivacyUrlHolder.eventUrl)) {
            CTOpenResponse openResponse = OpenConfigManager.getInstance().openResponse;
            String eventApi;
            if (openResponse == null) {
                eventApi = "";
            } else {
                eventApi = openResponse.getEvent_api();
            }
            if (!TextUtils.isEmpty(eventApi)) {
                // A server-supplied address takes priority and is cached, so later calls skip this
                // block.
                PrivacyUrlHolder.eventUrl = eventApi;
            } else {
                AppInfo.getInstance();
                if (MetaDataReader.getBoolean("CartySDKTestMode")) {
                    PrivacyUrlHolder.eventUrl = PrivacyUrlHolder.onBaseUrl("http://test01-ssp-event.sdk-test.example/api/ev");
                } else {
                    PrivacyUrlHolder.eventUrl = PrivacyUrlHolder.onBaseUrl("https://ssp-event.ad-sdk.example/api/ev");
                }
            }
        }
        String url = PrivacyUrlHolder.eventUrl;
        String msg = "CTEventHttpRequest url = " + url;
        if (SdkLogger.isEnabled()) {
            Log.d("CTEventHttpRequest", msg);
        }
        // The caller's callback is wrapped in DelegatingHttpCallback.
        BaseRequest request = new StringRequestTask(url, new DelegatingHttpCallback(httpCallback));
        request.encrypted = true;
        request.gzipped = true;
        request.method = "POST";

        String requestParams = null;
        try {
            CTEventApi eventApi = new CTEventApi();
            CTSdkInfo sdkInfo = CTSdkInfo.newSdkInfo();
            CTAppInfo appInfo = CTAppInfo.newAppInfo();
            CTDeviceInfo deviceInfo = CTDeviceInfo.newDeviceInfo();
            // Each batch gets its own random id.
            eventApi.setSuuid(UUID.randomUUID().toString());
            eventApi.setSdk(sdkInfo);
            eventApi.setApp(appInfo);
            eventApi.setDevice(deviceInfo);
            eventApi.setTime(System.currentTimeMillis());

            Gson gson = new Gson();
            ArrayList<DetailedEvent> events = new ArrayList<DetailedEvent>();
            // Strings are parsed one at a time. A malformed or null-parsing entry is dropped and
            // the rest are kept, so three strings with one bad one send two events.
            for(int i = 0; i < eventProps.length; i++) {
                try {
                    DetailedEvent detail = gson.fromJson(eventProps[i], DetailedEvent.class);
                    if (detail != null) {
                        events.add(detail);
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
            eventApi.setCb(events);

            requestParams = new Gson().toJson(eventApi);
            SdkLogger.log("CTEventHttpRequest", "CTEventHttpRequest requestParams: "+ requestParams);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        request.setBody(requestParams)
                .addHeader("Content-Type", "text/plain; charset=utf-8")
                .addHeader("Accept-Encoding", "gzip")
                .addHeader("Content-Encoding", "gzip")
                .execute();
    }

}
