/*
 * Statistics module wrapping the Tenjin SDK. init either starts Tenjin at once, acts on a stored
 * status, or polls for up to 20 one-second ticks; initTenjinSdk then sets up and connects the SDK
 * and, while no attribution result is stored, requests attribution and logs timeout events.
 * onAttributionResult stores the ad network and marks the install 1 for Google or organic sources,
 * otherwise -1. Once setup is done, trackEvent forwards ad impressions and purchases to Tenjin.
 * initStarted and initDone guard against repeated starts, and doDestroy resets them.
 */
package com.yg.tenjin.statistics;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.tenjin.android.AttributionInfoCallback;
import com.tenjin.android.TenjinSDK;
import com.yg.common.StringUtils;
import com.yg.configs.StatisticsConfig;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import app.text.TextSlots;

import storage.AttributionStore;

import sdk.manager.SdkManager;

import modules.StatisticsModule;

public class TenJin implements StatisticsModule {
    /**
     * A weak reference, so the module does not keep the Context alive; initTenjinSdk gives up and
     * clears initStarted once it has been collected.
     */
    private WeakReference contextRef = null;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * initStarted lets init run once until a failure or doDestroy resets it; initDone makes
     * initTenjinSdk and trackEvent act only after a successful setup.
     */
    private final AtomicBoolean initStarted = new AtomicBoolean(false);
    private final AtomicBoolean initDone = new AtomicBoolean(false);
    private boolean pendingFlag = false;
    /**
     * Created only when attribution is requested; the success callback and the timeout task share
     * it, so clearing it cancels the pending timeout reports.
     */
    private Handler attributionHandler;

    private TenjinSDK tenjinSdk = null;
    private int retryCount = 0;

    private StatisticsConfig statisticsConfig = null;

    private Runnable attributionTimeoutTask;

    /**
     * Poll limit set by init: 0 for the immediate channel, 20 otherwise, and -1 until init runs.
     */
    private int maxWaitTicks = -1;
    private int pollCount = 0;
    private int timeoutCount = 0;

    private final Runnable attributionPollTask = new Runnable() {
        @Override
        public void run() {
            // Each tick is one second. With data collection enabled, a google channel stops
            // without starting Tenjin, accepted privacy stores status -1 and stops, and any other
            // case starts Tenjin. With collection disabled, the task reposts itself until
            // pollCount reaches maxWaitTicks, for example 20 ticks or about 20 seconds, and then
            // starts Tenjin anyway.
            pollCount++;

            if (SdkManager.isDataCollectionEnabled()) {
                if (SdkManager.getSdkConfig()
                        .channel
                        .toLowerCase()
                        .contains("google")) {
                    return;
                }

                if (SdkManager.isPrivacyAccepted()) {
                    // Status -1 makes later init calls on a non-immediate channel neither start
                    // Tenjin nor poll.
                    AttributionStore.putInt("attribution_cache_status", -1);
                    return;
                }
            } else if (pollCount < maxWaitTicks) {
                mainHandler.postDelayed(this, 1000);
                return;
            }

            initTenjinSdk();
        }
    };

    /**
     * Only these user info keys are copied into the customer user id sent to Tenjin.
     */
    private final String[] allowedKeys = {
            "channel", "app_id", "uid", "data_ver", "ram", "dev_id"
    };

    /**
     * Returns a new object holding those allowed keys that are present in source; null gives an
     * empty object, and a JSONException stops copying but keeps the keys already copied.
     */
    private JSONObject filterParams(JSONObject source) {
        JSONObject result = new JSONObject();
        if (source == null) {
            return result;
        }
        try {
            for (String key : allowedKeys) {
                if (source.has(key)) {
                    result.put(key, source.get(key));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    private void initTenjinSdk() {
        // Returning early once done means the poll task and a direct call cannot set up the SDK
        // twice.
        if (initDone.get()) {
            return;
        }

        Context context = null;
        if (contextRef != null) {
            context = (Context) contextRef.get();
        }
        if (context == null) {
            // Each failure path clears initStarted so a later init call can try again.
            initStarted.set(false);
            return;
        }

        try {
            tenjinSdk = TenjinSDK.getInstance(context,
                    statisticsConfig != null ? statisticsConfig.id : null);
            if (tenjinSdk == null) {
                initStarted.set(false);
                return;
            }

            tenjinSdk.setAppStore(TenjinSDK.AppStoreType.googleplay);

            String analyticsId = tenjinSdk.getAnalyticsInstallationId();
            // The customer id is the filtered user info JSON plus sdk_key and analytics_id, with
            // missing values sent as empty strings.
            JSONObject userInfo = filterParams(SdkManager.buildUserInfo());

            try {
                userInfo.put("sdk_key",
                        statisticsConfig != null ? statisticsConfig.id : "");
                userInfo.put("analytics_id",
                        analyticsId != null ? analyticsId : "");
            } catch (JSONException ignored) {
            }

            tenjinSdk.optIn();
            tenjinSdk.setCacheEventSetting(Boolean.TRUE);
            tenjinSdk.setCustomerUserId(userInfo.toString());
            tenjinSdk.connect();

            // Only ask for attribution while no result has been stored yet
            if (AttributionStore.getInt(StringUtils.unmaskValue(TextSlots.attributionResultKey)) == 0) {
                attributionHandler = new Handler(Looper.getMainLooper());
                tenjinSdk.getAttributionInfo(new AttributionInfoCallback() {
                    @Override
                    public void onSuccess(Map map) {
                        SdkManager.trackAdEvent("getAttributionInfo-success");
                        if (attributionHandler != null) {
                            // The callback has arrived, so the pending timeout reports are
                            // cancelled.
                            attributionHandler.removeCallbacksAndMessages(null);
                        }
                        onAttributionResult(map);
                    }
                });
                scheduleAttributionTimeout();
            }

            initDone.set(true);
            // Status 1 lets the next init on a non-immediate channel start Tenjin directly instead
            // of polling.
            AttributionStore.putInt("attribution_cache_status", 1);
        } catch (Exception e) {
            e.printStackTrace();
            SdkManager.trackAdEvent("Tenjin初始化产生异常-" + e.getMessage());
            initStarted.set(false);
        }
    }

    private void scheduleAttributionTimeout() {
        timeoutCount = 0;
        attributionTimeoutTask = new Runnable() {
            @Override
            public void run() {
                // Reports at 10, 15, 20 and 25 seconds after the request: the first run logs 10 +
                // 0*5, and each run increments timeoutCount and reposts 5 s later while the count
                // is below 4.
                SdkManager.trackAdEvent("Tenjin超过{0}秒未触发设备归因回调".replace("{0}", String.valueOf(10 + timeoutCount * 5)));
                timeoutCount++;
                if (timeoutCount < 4 && attributionHandler != null) {
                    attributionHandler.postDelayed(this, 5000);
                }
            }
        };
        if (attributionHandler != null) {
            // Removing all callbacks first drops any earlier timeout chain before the new one is
            // posted.
            attributionHandler.removeCallbacksAndMessages(null);
            attributionHandler.postDelayed(attributionTimeoutTask, 10000);
        }
    }

    @Override
    public void handleIntent(Intent intent) {
    }

    @Override
    public void logEvent(String eventName) {
    }

    @Override
    public void setConfig(StatisticsConfig config) {
        this.statisticsConfig = config;
    }

    @Override
    public void trackEvent(String eventName, Map params) {
        // Events that arrive before setup completes are dropped, not queued.
        if (!initDone.get()) {
            return;
        }

        if (!StringUtils.isBlank(eventName)
                && eventName.equals(StringUtils.unmaskValue(TextSlots.adImpressionEvent))
                && params != null
                && tenjinSdk != null) {
            // The first matching params key picks the Tenjin impression call, checked in order:
            // AppLovin, AdMob, topon, other. The AppLovin value is cast to MaxAd, and the AdMob
            // and other values to JSONObject.
            if (params.containsKey(StringUtils.unmaskValue(TextSlots.appLovinAdKey))) {
                tenjinSdk.eventAdImpressionAppLovin(
                        (MaxAd) params.get(StringUtils.unmaskValue(TextSlots.appLovinAdKey))
                );
            } else if (params.containsKey(StringUtils.unmaskValue(TextSlots.adMobAdKey))) {
                tenjinSdk.eventAdImpressionAdMob(
                        (JSONObject) params.get(StringUtils.unmaskValue(TextSlots.adMobAdKey))
                );
            } else if (params.containsKey("topon")) {
                tenjinSdk.eventAdImpressionTopOn(params.get("topon"));
            } else if (params.containsKey("other")) {
                tenjinSdk.eventAdImpression("other",
                        (JSONObject) params.get("other")
                );
            }
        }

        if (!StringUtils.isBlank(eventName)
                && eventName.equals(StringUtils.unmaskValue(TextSlots.purchaseEvent))
                && params != null
                && tenjinSdk != null) {
            try {
                // priceAmountMicros is divided by 1,000,000 to give the price, so 990000 becomes
                // 0.99. Quantity is fixed at 1, and a missing field or a failed cast skips the
                // transaction.
                JSONObject data = (JSONObject) params.get("data");
                tenjinSdk.transaction(
                        data.getString("id"),
                        data.getString("priceCurrencyCode"),
                        1,
                        data.getDouble("priceAmountMicros") / 1000000,
                        data.getString("purchaseData"),
                        data.getString("dataSignature")
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void logCustomEvent(String eventName, Map params) {
    }

    @Override
    public void init(Context  context) {
        // compareAndSet lets only the first caller through until initStarted is cleared.
        if (!initStarted.compareAndSet(false, true)) {
            return;
        }

        contextRef = new WeakReference<>(context);

        // One channel starts Tenjin right away on the main thread; all other channels go by the
        // stored status.
        if (SdkManager.getSdkConfig().channel.equals(StringUtils.unmaskValue(TextSlots.immediateInitChannel))) {
            maxWaitTicks = 0;
        } else {
            maxWaitTicks = 20;
        }

        if (maxWaitTicks == 0) {
            mainHandler.post(this::initTenjinSdk);
        } else {
            // Status 1 starts Tenjin now, 0 begins the one-second poll, and any other value such
            // as -1 leaves Tenjin unstarted with initStarted still set.
            int statusValue = AttributionStore.getInt("attribution_cache_status");
            if (statusValue == 1) {
                initTenjinSdk();
            } else if (statusValue == 0) {
                mainHandler.postDelayed(attributionPollTask, 1000);
            }
        }
    }

    public void onAttributionResult(Map map) {
        // A missing map or ad_network key counts as a settled result of 1, so attribution is not
        // requested again.
        if (map == null || !map.containsKey("ad_network")) {
            SdkManager.trackAdEvent(StringUtils.unmaskValue(TextSlots.noAdNetworkMessage));
            AttributionStore.putInt(StringUtils.unmaskValue(TextSlots.attributionResultKey), 1);
            return;
        }
        String adNetwork = (String) map.get("ad_network");
        SdkManager.trackAdEvent("TenjinAdNetwork-" + adNetwork);
        AttributionStore.putString("SingularAttNetwork", adNetwork);
        // Matching ignores case, so "Google Ads" or "Organic" store 1, while any other network
        // stores -1.
        if (adNetwork.toLowerCase().contains("google")
                || adNetwork.toLowerCase().equals("organic")) {
            AttributionStore.putInt(StringUtils.unmaskValue(TextSlots.attributionResultKey), 1);
            SdkManager.trackAdEvent(StringUtils.unmaskValue(TextSlots.organicLabel) + "-" + adNetwork);
        } else {
            AttributionStore.putInt(StringUtils.unmaskValue(TextSlots.attributionResultKey), -1);
            SdkManager.trackAdEvent(StringUtils.unmaskValue(TextSlots.nonOrganicLabel) + adNetwork);
        }
    }

    @Override
    public void doApplication(Context context) {
    }

    @Override
    public void doAttachBaseContext(Context context) {
    }

    @Override
    public void doDestroy() {
        try {
            // Removes pending poll and immediate-init tasks posted on mainHandler.
            mainHandler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Resetting the flags and references in finally lets a later init start over even if
            // removal failed.
            contextRef = null;
            initStarted.set(false);
            initDone.set(false);
            tenjinSdk = null;
        }
    }

    @Override
    public void doOnConfigurationChanged(Configuration configuration) {
    }

    @Override
    public void doOnLowMemory() {
    }

    @Override
    public void doOnTerminate() {
    }

    @Override
    public void doOnTrimMemory() {
    }

    @Override
    public void doPause() {
    }

    @Override
    public void doRestart() {
    }

    @Override
    public void doResume() {
        // Reconnects on each resume once an SDK instance exists.
        if (tenjinSdk != null) {
            tenjinSdk.connect();
        }
    }

    @Override
    public void doStart() {
    }

    @Override
    public void doStop() {
    }
}
