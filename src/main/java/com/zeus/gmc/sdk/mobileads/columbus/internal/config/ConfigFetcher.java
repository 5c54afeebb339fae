/*
 * Fetches the remote SDK config when the cached interval has expired and stores its sections in
 * ConfigCache and related managers. fetchConfig uses the fetching flag to skip while a fetch is in
 * progress. On a background executor it compares the last stored clock time with the cached
 * interval and calls sendRequest only when no time is stored or it has expired. The callback reads
 * the body, unzipping it when the response header says gzip, and hands a 200 body to parseConfig.
 * parseConfig saves the fetch time, md5, interval and sections that the next fetchConfig and
 * buildHeaders read back.
 */
package com.zeus.gmc.sdk.mobileads.columbus.internal.config;

import android.os.Build;
import android.text.TextUtils;

import bj.a0_2;
import bj.b0_2;
import bj.c0_2;
import bj.e_2;
import bj.f_2;
import bj.s_2;
import bj.y_2;

import com.zeus.gmc.sdk.mobileads.columbus.common.GlobalHolder;
import com.zeus.gmc.sdk.mobileads.columbus.common.SdkConfig;
import com.zeus.gmc.sdk.mobileads.columbus.internal.advertising.AdvertisingIdManager;
import com.zeus.gmc.sdk.mobileads.columbus.internal.http.UrlProvider;
import com.zeus.gmc.sdk.mobileads.columbus.internal.pubsub.PubSubScheduler;
import com.zeus.gmc.sdk.mobileads.columbus.internal.server.CommonUtils;
import com.zeus.gmc.sdk.mobileads.columbus.internal.server.ParamUtils;
import com.zeus.gmc.sdk.mobileads.columbus.internal.server.StreamUtils;
import com.zeus.gmc.sdk.mobileads.columbus.internal.server.TaskExecutors;
import com.zeus.gmc.sdk.mobileads.columbus.internal.server.UserIdProvider;
import com.zeus.gmc.sdk.mobileads.columbus.internal.task.BackgroundTask;
import com.zeus.gmc.sdk.mobileads.columbus.remote.ConfigCache;
import com.zeus.gmc.sdk.mobileads.columbus.remote.module.network.NetworkClientProvider;
import com.zeus.gmc.sdk.mobileads.columbus.util.AndroidUtils;
import com.zeus.gmc.sdk.mobileads.columbus.util.MLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigFetcher {

  private static final String configTag = "ConfigServer";

  /**
   * Declared volatile for the double-checked locking in getInstance, so other threads see a fully
   * constructed instance.
   */
  private static volatile ConfigFetcher instance;

  /**
   * Upper bound on the fetch interval: 1440 minutes, which is one day.
   */
  private static final int MAX_INTERVAL_MINUTES = 1440;

  /**
   * Set by fetchConfig and cleared by onFailure, by onResponse's finally block and by the
   * not-expired branch, so a new fetch can start after each attempt ends.
   */
  private AtomicBoolean fetching = new AtomicBoolean(false);

  private f_2 callback = new f_2() {
    @Override
    public void onFailure(e_2 call, IOException e) {
      fetching.set(false);
      MLog.d(configTag, "ColumbusConfig: network exception :" + e.getMessage());
    }

    @Override
    public void onResponse(e_2 call, c0_2 response)
        throws IOException {
      // The finally block clears fetching even when reading or parsing throws.
      try {
      if (response != null) {
        httpCode = response.q();
        InputStream inputStream = null;
        inputStream = response.m().byteStream();
        // The header value is lower-cased and searched for "gzip", so values such as "GZIP" or
        // "x-gzip" also switch the body to a GZIPInputStream.
        String contentEncodingHeader = response.y("AD-Content-Encoding");
        if (!TextUtils.isEmpty(contentEncodingHeader)) {
          String lowerCaseEncodingHeader = contentEncodingHeader
              .toLowerCase(Locale.getDefault());
          if (!TextUtils.isEmpty(lowerCaseEncodingHeader)
              && lowerCaseEncodingHeader.indexOf("gzip") >= 0) {
            inputStream = new GZIPInputStream(response.m().byteStream());
          }
        }
        // A null read leaves responseMessage empty, which parseConfig rejects as an empty
        // response.
        byte[] datas = StreamUtils.readFully(inputStream);
        String responseMessage = "";
        if (datas != null) {
          responseMessage = new String(datas);
        }
        // Only status 200 is parsed. Other codes are logged with the body and leave the stored
        // fetch time unchanged, so the next fetchConfig tries again.
        if (httpCode == 200) {
          parseConfig(responseMessage);
        } else {
          MLog.d(configTag,
              "ColumbusConfig: config request is failed, httpCode : " + httpCode
                  + " , responseMessage : " + responseMessage);
        }
      } else {
        MLog.d(configTag,
            "ColumbusConfig: config request is failed, responseMessage : response is null");
      }
      } finally {
        fetching.set(false);
      }
    }
  };
  private ConfigCache configCache = ConfigCache.getInstance();
  private int httpCode;

  public static ConfigFetcher getInstance() {
    if (instance == null) {
      synchronized (ConfigFetcher.class) {
        if (instance == null) {
          instance = new ConfigFetcher();
        }
      }
    }
    return instance;
  }

  /**
   * fetching stays set after this returns; it is cleared by the callback's onFailure or
   * onResponse.
   */
  private void sendRequest() {
    // Send request
    y_2 client = NetworkClientProvider
        .getClient();
    a0_2.a_2 requestBuilder = new a0_2.a_2();
    requestBuilder.a(
        "AD-Accept-Encoding",
        "gzip");
    requestBuilder.n(
        UrlProvider
            .getConfigUrl());
    requestBuilder.i(this.buildHeaders());
    client.a(requestBuilder.b()).d(callback);
  }

  /**
   * Returns at once if a fetch is running; the interval check and the network work run on
   * TaskExecutors.DEFAULT_EXECUTOR.
   */
  public void fetchConfig() {
    if (fetching.get()) {
      return;
    }
    fetching.set(true);
    TaskExecutors.DEFAULT_EXECUTOR
        .execute(new BackgroundTask(configTag, "create none webview banner") {
          @Override
          protected void runTask() throws Exception {
            int intervalMinutes = configCache.getConfigInterval();
            MLog.i(configTag,"ConfigInterval = " + intervalMinutes);
            // A stored interval of 0, for example when the server omitted "interval", is treated
            // as unlimited and then capped below to 1440, so zero means one day.
            if (Integer.MAX_VALUE <= intervalMinutes || intervalMinutes == 0) {
              intervalMinutes = Integer.MAX_VALUE;
            }
            if (intervalMinutes > MAX_INTERVAL_MINUTES) {
              intervalMinutes = MAX_INTERVAL_MINUTES;
            }
            // The cap keeps this product within int range: 1440 * 60 * 1000 = 86,400,000 ms,
            // whereas 50,000 minutes would overflow.
            int intervalMillis = intervalMinutes * 60 * 1000;
            long lastClockTime = configCache.getLastClockTime();
            // 0 means no successful fetch has been recorded, so the request goes out without an
            // expiry check.
            if (lastClockTime == 0L) {
              sendRequest();
            } else {
              if (CommonUtils.isExpired(lastClockTime, intervalMillis)) {
                sendRequest();
              } else {
                // No request is made on this branch, so the flag is cleared here; otherwise every
                // later fetchConfig would return early.
                fetching.set(false);
                MLog.i(configTag,
                    "Config no expired!");
              }
            }
          }
        });
  }

  /**
   * Exceptions are caught and logged. Sections saved before a failure stay saved, and later ones
   * keep their earlier values.
   */
  private void parseConfig(String response) {
    MLog.d(configTag,"ColumbusConfig response : " + response);
    JSONObject rootObject = null;
    try {
      if (TextUtils.isEmpty(response)) {
        MLog.e(configTag,
            "ColumbusConfig: response is empty!");
        return;
      }
      rootObject = new JSONObject(response);
      int httpStatusCode = rootObject.getInt("code");
      // A code of 0 means success. The fetch time is saved first, so even a body without "data"
      // restarts the interval timer.
      if (httpStatusCode == 0) {
        configCache.saveLastClockTime();
        String md5 = rootObject.optString("md5");
        if (!TextUtils.isEmpty(md5)) {
          // An empty md5 keeps the stored one, which buildHeaders sends back as the md5 parameter.
          configCache.saveMd5(md5);
        }

        JSONObject configObject = rootObject.optJSONObject("data");
        if (configObject == null) {
          MLog.d(configTag,
              "ColumbusConfig: configObject is null");
          return;
        }
        // om_js is stored separately and stripped, so the cached config JSON does not carry it.
        String omjs = configObject.optString("om_js");
        if (!TextUtils.isEmpty(omjs)) {
          configCache.saveOMJS(omjs);
          configObject.remove("om_js");
        }
        //cache the config
        configCache.save(configObject.toString());
        //save the request interval time
        int interval = configObject.optInt("interval");
        // A missing key saves 0, which fetchConfig reads as a one-day interval.
        configCache.saveConfigInterval(interval);
        //update pubsub interval
        int pubSubInterval = configObject.optInt("pubsub_interval");
        // The scheduler is updated before the value is persisted; a missing key passes 0.
        PubSubScheduler.updateInterval(GlobalHolder.getApplicationContext(), pubSubInterval);
        configCache.savePubSubInterval(pubSubInterval);

        JSONObject adSensse = configObject.optJSONObject("adsense");
        // Called even when "adsense" is absent, in which case it receives null.
        AdSenseConfigManager.getInstance().update(adSensse);

        JSONObject cache = configObject.optJSONObject("cache");
        if (MLog.isDebugOn()) {
          MLog.d(configTag,"cache = " + cache);
        }
        // The cache, media_rules, timeOut, positionConfig and interstitialStyle sections are saved
        // only when present, so absent ones keep their prior values. The scalar keys below are
        // always written, falling back to 0 or false.
        if (null != cache) {
          configCache.saveAllowLocalAd(cache.optBoolean("allowLocalAd"));
          configCache.saveExpTime(cache.optInt("expTime"));
          configCache.saveTagIdCacheInfo(cache.optString("tagIdCacheInfo"));
          configCache.saveAllowLocalAdSource(cache.optInt("localAdSrc"));
        }

        JSONObject mediaRules = configObject.optJSONObject("media_rules");
        if (MLog.isDebugOn()) {
          MLog.d(configTag,"mediaRules = " + mediaRules);
        }
        if (null != mediaRules) {
          configCache.saveSkipas(mediaRules.optBoolean("skipas"));
        }

        JSONObject timeOut = configObject.optJSONObject("timeOut");
        if (MLog.isDebugOn()) {
          MLog.d(configTag,"timeOut = " + timeOut);
        }
        if (null != timeOut) {
          configCache.saveTimeOut(timeOut);
        }

        JSONArray positionConfig = configObject.optJSONArray("positionConfig");
        if (null != positionConfig) {
          configCache.savePositionConfig(positionConfig.toString());
        }

        JSONArray interstitialStyle = configObject.optJSONArray("interstitialStyle");
        if (null != interstitialStyle){
          configCache.saveLocalConfig(interstitialStyle.toString());
        }
        int skuMaxNum = configObject.optInt("sku_unique");
        configCache.saveSkuMaxNum(skuMaxNum);

        boolean monitorRetry = configObject.optBoolean("monitorRetry");
        configCache.saveMonitorRetry(monitorRetry);

        int outerCategory = configObject.optInt("outer_category");
        configCache.saveOuterCategory(outerCategory);
      } else {
        // getString throws if "message" is missing, and the catch below then logs that exception
        // instead.
        String message = rootObject.getString("message");
        MLog.i(configTag,
            "ColumbusConfig: code : " + httpStatusCode + " message : " + message);
      }
    } catch (Exception e) {
      MLog.d(configTag, "ColumbusConfig: parseResponse exception : ", e);
    }
  }

  /**
   * Builds the form body of the config request.
   */
  private b0_2 buildHeaders() {
    // Each value passes through ParamUtils.encode, while the short keys are sent as they are.
    s_2.a_2 headers = new s_2.a_2();
    headers.a("d", ParamUtils.encode(Build.DEVICE));
    headers.a("r", ParamUtils
        .encode(AndroidUtils.getRegion(GlobalHolder.getApplicationContext())));
    headers.a("l", ParamUtils.encode(AndroidUtils.getLocale()));
    headers.a("apv", ParamUtils
        .encode(String.valueOf(AndroidUtils.getAppVersion(GlobalHolder.getApplicationContext()))));

    headers.a("mv", ParamUtils.encode(AndroidUtils.getIncremenatalVersion()));
    headers.a("mvt", ParamUtils.encode(AndroidUtils.getSystemBuild()));

    String gaid = AdvertisingIdManager
        .getInstance().getAdvertisingId();
    headers.a("gaid", ParamUtils.encode(gaid));
    // gu, the user id from UserIdProvider, is sent only when no advertising id is available.
    if (!AdvertisingIdManager.getInstance()
        .hasAdvertisingId()) {
      headers.a("gu", ParamUtils.encode(UserIdProvider.getUserId()));
    }

    headers.a("asv", ParamUtils.encode("4.0.5.3".replace(".", "")));
    headers.a("mt", ParamUtils.encode(SdkConfig.APP_KEY));
    headers.a("om", ParamUtils.encode(ConfigCache.getInstance().getOMVersion()));
    headers.a("md5", ParamUtils.encode(ConfigCache.getInstance().getMd5()));

    s_2 headerInfo = headers.b();
    // The joined query string is built but not used.
    StringBuilder param = new StringBuilder();
    for (int i = 0; i < headerInfo.c(); i++) {
      param.append(headerInfo.a(i));
      param.append("=");
      param.append(headerInfo.b(i));
      param.append("&");
    }
    param.delete(param.length() - 1, param.length());

    // Returns the built parameter set itself.
    return headerInfo;
  }

}
