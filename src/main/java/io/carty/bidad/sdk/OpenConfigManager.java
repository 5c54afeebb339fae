/*
 * Loads the SDK's open configuration in two steps. First it reads a cached JSON copy from the
 * key-value table, which becomes openResponse right away. Then it asks the server through an
 * encrypted, gzipped POST, and the reply goes to OpenResponseCallback along with the caller's
 * timestamp. The request body is the JSON of an open-API object holding SDK, app and device info.
 * openResponse is read elsewhere too, for example by CrashManager to tag crash events with its
 * context.
 */
package io.carty.bidad.sdk;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import io.carty.bidad.sdk.internal.network.api.CTOpenApi;
import io.carty.bidad.sdk.internal.network.api.CTOpenResponse;
import io.carty.bidad.sdk.internal.network.api.bean.CTAppInfo;
import io.carty.bidad.sdk.internal.network.api.bean.CTDeviceInfo;
import io.carty.bidad.sdk.internal.network.api.bean.CTSdkInfo;

/**
 * 配置管理器，负责读取缓存的配置并发起配置请求。
 */
public final class OpenConfigManager {

    /**
     * Null until set; requestOpenConfig fills it from the cache whenever a non-empty cached copy
     * exists.
     */
    public CTOpenResponse openResponse;
    public int responseState;
    public static volatile OpenConfigManager instance;

    public static OpenConfigManager getInstance() {
        if (instance == null) {
            synchronized (OpenConfigManager.class) {
                if (instance == null) {
                    instance = new OpenConfigManager();
                }
            }
        }
        return instance;
    }

    public void requestOpenConfig(long timestamp) {
        String requestBody = "";
        String cachedData = "";
        if (CacheStore.database != null) {
            StoreManager database = CacheStore.database;
            if (database.kvDao == null) {
                database.kvDao = new KvDao(database.database);
            }
            KvDao dao = database.kvDao;
            Object found = null;
            Cursor cursor = null;
            try {
                // Looks up at most one row (limit "1") whose id column equals the fixed key. A
                // missing row or a failed query leaves cachedData null.
                cursor = dao.db.query(dao.table, null, dao.idColumn.concat("=?"),
                        new String[]{"key_ct_open_response"}, null, null, null, "1");
                found = cursor.moveToNext() ? dao.fromCursor(cursor) : null;
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                // Closing in finally releases the cursor even when the query or the row conversion
                // throws.
                CursorUtils.closeQuietly(cursor);
            }
            KvEntry record = (KvEntry) found;
            cachedData = record != null ? record.value : null;
        }
        // openResponse is assigned whenever a non-empty cached string exists, but responseState
        // becomes 2 only when parsing yields a non-null object. An empty cache leaves both
        // untouched.
        if (!TextUtils.isEmpty(cachedData)
                && (openResponse = new Gson().fromJson(cachedData, CTOpenResponse.class))
                != null) {
            responseState = 2;
        }

        OpenResponseCallback responseCallback = new OpenResponseCallback(this, timestamp);
        SimpleAd simpleTestContext = new SimpleAd();
        // The endpoint is chosen once and kept in PrivacyUrlHolder.endpointA, so later calls reuse
        // it without reading the test-mode meta-data flag again.
        if (TextUtils.isEmpty(PrivacyUrlHolder.endpointA)) {
            AppInfo.getInstance();
            if (MetaDataReader.getBoolean("CartySDKTestMode")) {
                PrivacyUrlHolder.endpointA = PrivacyUrlHolder.onBaseUrl("http://test01.adserver.example/api/open");
            } else {
                PrivacyUrlHolder.endpointA = PrivacyUrlHolder.onBaseUrl("https://adserver.example/api/open");
            }
        }
        String endpoint = PrivacyUrlHolder.endpointA;
        String urlMessage = "CTOpenHttpRequest url: " + endpoint;
        if (SdkLogger.isEnabled()) {
            Log.d("CTOpenHttpRequest", urlMessage);
        }

        BaseRequest request = new StringRequestTask(endpoint, new OpenHttpCallback(simpleTestContext, responseCallback));

        request.encrypted = true;
        request.gzipped = true;
        request.method = "POST";
        // If building the body throws, requestBody stays empty and the request is still sent, with
        // an empty body.
        try {
            CTOpenApi openApi = new CTOpenApi();
            CTSdkInfo sdkInfo = CTSdkInfo.newSdkInfo();
            CTAppInfo appInfo = CTAppInfo.newAppInfo();
            CTDeviceInfo deviceInfo = CTDeviceInfo.newDeviceInfo();
            openApi.setSdk(sdkInfo);
            openApi.setApp(appInfo);
            openApi.setDevice(deviceInfo);

            String openApiRequestJsonStr = new Gson().toJson(openApi);
            SdkLogger.log("CTOpenHttpRequest", "CTOpenHttpRequest requestParams: " + openApiRequestJsonStr);
            requestBody = openApiRequestJsonStr;
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // The gzip Content-Encoding header goes with the gzipped flag set above, and
        // Accept-Encoding lets the server reply compressed.
        request.setBody(requestBody)
                .addHeader("Content-Type", "text/plain; charset=utf-8")
                .addHeader("Accept-Encoding", "gzip")
                .addHeader("Content-Encoding", "gzip")
                .execute();
    }

    /** 在后台线程请求远程SDK配置 */
    public void fetchOpenConfigAsync(long timestamp) {
        // Runs the whole request, including the database read, on the disk-IO executor rather than
        // on the caller's thread.
        AppExecutors.getInstance().diskIO.execute(() -> requestOpenConfig(timestamp));
    }
}
