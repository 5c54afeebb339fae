/*
 * Base for server requests whose response body is parsed into a typed entity and wrapped in an
 * AdResult. A subclass supplies createRequest, parseEntity and getTagName. request stores the
 * context, app key and token on the instance, builds the HttpRequest, marks it isbase64=false,
 * signs it, runs it through an HttpExecutor and turns the body into a success or an error. The
 * context, appKey, appToken and extraParams fields are set before createRequest runs, so the
 * builder helpers that read context, and getExtraParams, see the values of the current call.
 */
package com.zeus.gmc.sdk.mobileads.columbus.internal.config;

import android.content.Context;
import android.text.TextUtils;

import com.zeus.gmc.sdk.mobileads.columbus.ad.enity.IResponseEntity;
import com.zeus.gmc.sdk.mobileads.columbus.ad.nativead.NativeAdError;
import com.zeus.gmc.sdk.mobileads.columbus.analytic.AnalyticsInfo;
import com.zeus.gmc.sdk.mobileads.columbus.bid.BidderTokenProvider;
import com.zeus.gmc.sdk.mobileads.columbus.common.GlobalHolder;
import com.zeus.gmc.sdk.mobileads.columbus.common.SdkConfig;
import com.zeus.gmc.sdk.mobileads.columbus.internal.event.AdEventType;
import com.zeus.gmc.sdk.mobileads.columbus.internal.http.HttpExecutor;
import com.zeus.gmc.sdk.mobileads.columbus.internal.http.HttpResponse;
import com.zeus.gmc.sdk.mobileads.columbus.internal.server.CommonUtils;
import com.zeus.gmc.sdk.mobileads.columbus.internal.server.RequestBuilder;
import com.zeus.gmc.sdk.mobileads.columbus.internal.server.SignUtils;
import com.zeus.gmc.sdk.mobileads.columbus.internal.server.StreamUtils;
import com.zeus.gmc.sdk.mobileads.columbus.remote.module.DefaultHttpExecutor;
import com.zeus.gmc.sdk.mobileads.columbus.remote.module.HttpRequest;
import com.zeus.gmc.sdk.mobileads.columbus.util.AndroidUtils;
import com.zeus.gmc.sdk.mobileads.columbus.util.MLog;
import com.zeus.gmc.sdk.mobileads.columbus.util.TrackUtils;

import java.util.Random;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequest<T extends IResponseEntity> {

  protected static final String bucketInfoKey = "bucketInfo";
  public static final String payloadKey = "payload";
  public static final String bidTokenKey = "bidToken";
  private static final String logTag = "ASE";
  private static final String signKey = "sign";
  private static final String appKeyParam = "appKey";
  private static final String googlePlayPackage = "com.android.vending";
  private static final String mipicksPackage = "com.xiaomi.mipicks";
  private static final String configBucketIdKey = "configBucketId";
  private static final String dcidKey = "dcid";
  protected final String url;
  protected final long startTime;
  protected Context context;
  protected String responseUrl;
  private JSONObject extraParams;
  private String appKey;
  private String appToken;

  /**
   * Rejects a null or empty url; startTime records the construction time in milliseconds.
   */
  public BaseRequest(String url) {
    if (TextUtils.isEmpty(url)) {
      throw new IllegalArgumentException("url can't be null");
    }
    this.url = url;
    this.startTime = System.currentTimeMillis();
  }

  /**
   * Prefixes the subclass tag, so a tag name of "Config" gives "Config@ASE".
   */
  private String buildLogTag() {
    return getTagName() + "@" + logTag;
  }

  protected abstract String getTagName();

  protected JSONObject getDeviceInfo() {
    return RequestBuilder.buildAppsVersionInfo(context);
  }

  protected JSONObject getContextInfo() throws JSONException {
    return RequestBuilder.buildDeviceInfo(context);
  }

  /**
   * Hashes a random UUID joined with a random long from a generator seeded with nanoTime. If that
   * throws, it hashes another long from the same generator, so a value is still returned.
   */
  protected final String generateRequestId() {
    String result="";
    Random rand = new Random(System.nanoTime());
    try {
      result = CommonUtils.digest(UUID.randomUUID().toString() + ":" + rand.nextLong());
    } catch (Exception e) {
      result = CommonUtils.digest(Long.toString(rand.nextLong()));
    }
   return result;
  }

  /**
   * Holds whatever the extraParams overload of request last stored; the other overloads leave the
   * previous value in place.
   */
  protected final JSONObject getExtraParams() {
    return extraParams;
  }

  protected JSONObject getStaticInfo() {
    return RequestBuilder.buildCommonContext();
  }

  protected JSONObject getDeviceParams() {
    return RequestBuilder.buildDeviceParams(context);
  }

  protected abstract T parseEntity(String response);

  /**
   * Three cases map to SERVER_ERROR: a null or empty body, a body that parseEntity could not turn
   * into an entity (null), and an entity that reports failure, which keeps its own error code but
   * uses the generic server error message. Only a successful entity becomes AdResult.success.
   */
  private AdResult<T> parseResponse(HttpResponse httpResponse) {
    String response = readResponseBody(httpResponse);

    if (TextUtils.isEmpty(response)) {
      MLog.w(buildLogTag(), "response null");
      return AdResult.error(NativeAdError.SERVER_ERROR);
    } else {
      T entity = parseEntity(response);
      if (entity == null) {
        MLog.w(buildLogTag(), "response invalid");
        return AdResult.error(NativeAdError.SERVER_ERROR);
      } else {
        if (entity.isSuccess()) {
          return AdResult.success(entity);
        } else {
          return AdResult.error(
              new NativeAdError(entity.getErrorCode(),
                  NativeAdError.SERVER_ERROR.getErrorMessage()));
        }
      }
    }
  }

  protected JSONObject getCustomInfo(String cat, String bid) {
    return RequestBuilder.buildCustomInfo(cat, bid);
  }

  protected JSONObject getUserInfo(Context context) {
    return RequestBuilder.buildUserInfo(context);
  }

  protected abstract HttpRequest createRequest();

  /**
   * Uses a DefaultHttpExecutor and keeps any extraParams stored by an earlier call on this
   * instance.
   */
  protected final AdResult<T> request(
      Context context,
      String appKey,
      String appToken
  ) {
    return request(new DefaultHttpExecutor(), context, appKey, appToken);
  }

  /**
   * Sends the request and keeps the given extra params for building it.
   */
  protected final AdResult<T> request(
      Context context,
      String appKey,
      String appToken,
      JSONObject extraParams
  ) {
    // Stored before the request is built, so createRequest can read it through getExtraParams.
    this.extraParams = extraParams;
    return request(new DefaultHttpExecutor(), context, appKey, appToken);
  }

  /**
   * The fields are assigned first because createRequest and the protected builders read context,
   * and sign reads appKey and appToken.
   */
  protected final AdResult<T> request(
      HttpExecutor executor,
      Context context,
      String appKey,
      String appToken
  ) {
    try {
      this.context = context;
      this.appKey = appKey;
      this.appToken = appToken;

      HttpRequest httpRequest = createRequest();
      // Added before sign, so the flag is part of the signed parameters.
      httpRequest.addParam("isbase64", String.valueOf(false));
      sign(httpRequest);
      // Signing must follow every addParam, because the signature is computed over the parameter
      // set as it stands at that moment.
      return parseResponse(executor.execute(httpRequest));
    } catch (Exception e) {
      MLog.e(buildLogTag(), "request exception", e);
      return AdResult.error(NativeAdError.INTERNAL_ERROR);
    }
  }

  /**
   * A null analyticsInfo is replaced by a fresh one. The event, tag id, installer package for
   * context and a config key chosen by SdkConfig.USE_STAGING are filled in before
   * TrackUtils.trackAction, and only a true result is logged.
   */
  protected void track(AnalyticsInfo analyticsInfo, AdEventType event,
      String tagId) {
    if (analyticsInfo == null) {
      analyticsInfo = new AnalyticsInfo();
    }
    analyticsInfo.adEvent = event.getValue();
    analyticsInfo.mTagId = tagId;
    analyticsInfo.installPackage = AndroidUtils.getInstallerPackage(context);
    analyticsInfo.configKey = SdkConfig.USE_STAGING ? "systemadsolution_globalnativestaging"
        : "systemadsolution_globalnative";
    boolean ret = TrackUtils.trackAction(context, analyticsInfo);
    if (ret) {
      MLog.i(logTag, "Track success: " + event.getValue());
    }
  }

  /**
   * Returns null for a missing response or unreadable content, which parseResponse treats like an
   * empty body. The bytes decode with the platform default charset.
   */
  private String readResponseBody(HttpResponse httpResponse) {
    if (httpResponse != null) {
      byte[] data = StreamUtils.readFully(httpResponse.getContent());
      if (data != null) {
        return new String(data);
      }
    }

    return null;
  }

  /**
   * Signs only when both appKey and appToken are non-empty; otherwise the request goes out
   * unsigned with only a warning.
   */
  private void sign(HttpRequest request) {
    if (request == null) {
      MLog.w(buildLogTag(), "HttpRequest is null, skip sign");
      return;
    }

    // Add appkey and sign
    if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appToken)) {
      MLog.w(buildLogTag(), "No appKey or appToken, maybe need one");
    } else {
      // appKey is added before the signature is computed, so it is covered by it; the sign
      // parameter itself is added afterwards and is not.
      request.addParam(appKeyParam, appKey);
      String sign = SignUtils.sign(request.getMethod(), request.getUrl(),
          request.getParams(), appToken);
      request.addParam(signKey, sign);
    }
  }

  protected JSONObject getBaseInfo() {
    return RequestBuilder.buildBaseInfo();
  }

  /**
   * Adds nothing unless both adm and bidderName are non-empty. adm must parse as JSON, and its
   * payload field is copied (an empty string if absent). A bid token for bidderName is then
   * fetched with the application context rather than the request context. A JSON failure skips
   * both params, while a failure in the token lookup leaves payload already added.
   */
  protected void addBidParams(HttpRequest httpRequest, String adm, String bidderName) {
    if (TextUtils.isEmpty(adm) || TextUtils.isEmpty(bidderName)) {
      return;
    }
    try {
      JSONObject admJSON = new JSONObject(adm);
      String payload = admJSON.optString(payloadKey);
      httpRequest.addParam(payloadKey, payload);
      String bidToken = BidderTokenProvider
          .getBidToken(GlobalHolder.getApplicationContext(), bidderName);
      httpRequest.addParam(bidTokenKey, bidToken);
    } catch (Exception e) {
      MLog.e(logTag, "buildBidRequestInfo failed" + e.getMessage());
    }
  }
}
