/*
 * Keeps SDK-wide state in static fields and drives ad, statistics and pay plug-ins from one JSON
 * config. loadSdkConfig parses an embedded JSON string and strips three padding characters from
 * each side of every key. It then overwrites many keys with defaults and converts the result to an
 * SdkConfig with Gson. loadModules builds the plug-ins by reflection from class paths named in
 * that config and stores them in three maps keyed by config name; the lifecycle methods then fan
 * each Android callback out to those maps. initAds merges the remote config into configJson when
 * it arrives, and later getters read that merged object. loadModules must run before onAppCreate
 * and initSdk, which read sdkConfig, and most UI helpers cast appContext to Activity.
 */
package sdk.manager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.yg.common.BannerView;
import com.yg.common.RateDialogView;
import com.yg.common.RateHelper;
import com.yg.common.SplashCallback;
import com.yg.common.StringUtils;
import com.yg.common.AdRevenueSender;
import com.yg.configs.PayConfig;
import com.yg.configs.SdkConfig;
import com.yg.configs.StatisticsConfig;
import com.yg.sdk.IPay;

import app.popup.FloatWidgetHelper;
import app.sdkinit.Bootstrapper;
import app.sdkinit.EventReporter;
import app.sdkinit.JsonResultListener;
import app.sdkinit.SdkCore;
import app.sdkinit.SdkInitializer;
import sdk.config.InitStatus;
import app.text.AdMessages;
import app.text.AdNetwork;
import app.text.EventLevel;
import app.text.TextSlots;

import core.DebugSettings;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import storage.AttributionStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import modules.AdInitParams;
import modules.AdLifecycle;
import modules.InitCallback;
import modules.PayInitParams;
import modules.StatisticsModule;

import res.Drawables;
import res.Layouts;
import res.ViewIds;

import util.TextUtil;

import provider.AdIdProvider;

public abstract class SdkManager {
    /**
     * Holds the ad type passed to the most recent notifyAdLoaded call that was not skipped by its
     * stored flag.
     */
    public static String adLoadedMessage ;
    public static long sessionStartTime ;
    /**
     * Splash overlay inflated by showSplashAd. Each call replaces the reference, so the delayed
     * removal acts on the latest overlay.
     */
    private static RelativeLayout splashLayout ;
    /**
     * Filled in loadModules and keyed by PayConfig.name. A second config with the same name
     * replaces the earlier module.
     */
    private static HashMap<String, IPay> payModules = new HashMap<>();

    /**
     * Filled in loadModules and keyed by StatisticsConfig.name. Most lifecycle and event methods
     * iterate over it.
     */
    private static HashMap<String, StatisticsModule> statisticsModules = new HashMap<>();
    /**
     * Holds at most one ad module, because loadModules only creates one while the map is empty. It
     * is keyed by a string read from configJson.
     */
    private static HashMap<String, AdLifecycle> adModules = new HashMap<>();
    /**
     * Configs collected across loadModules calls. contains, which uses equals, keeps repeated
     * entries out.
     */
    private static List<StatisticsConfig> statisticsConfigs = new ArrayList<>();
    private static List<PayConfig> payConfigs = new ArrayList<>();
    public static Activity currentActivity = null;
    public static Activity previousActivity = null;
    /**
     * Set by onAppCreate and again by initSdk. Many methods cast it to Activity, so those methods
     * need initSdk to have stored an Activity here first.
     */
    public static Context appContext = null;
    /**
     * Filled from the default display in initSdk.
     */
    private static DisplayMetrics displayMetrics = null;
    public static String sdkName = StringUtils.unmaskValue(TextSlots.lowerTextSlotH0);
    public static boolean sdkEnabled = true;
    public static boolean logEnabled = false;
    /**
     * Working config: the decoded embedded JSON plus defaults, later merged with remote and extra
     * values. It is null until loadSdkConfig runs, and the getConfig* helpers then fall back to
     * false, -1 or null.
     */
    private static JSONObject configJson = null;
    /**
     * Built from configJson by loadSdkConfig. It is null until loadModules or retryInit runs.
     */
    private static SdkConfig sdkConfig = null;
    /**
     * Compared against interstitialInterval in scheduleInterstitial and reset to 0 when a paced
     * show goes through.
     */
    public static int interstitialCounter = 0;
    /**
     * Compared against rewardLimit in scheduleInterstitial and reset to 0 when a paced show goes
     * through.
     */
    public static int rewardCounter = 0;
    /**
     * A value of 0 means not yet read. scheduleInterstitial loads it from config once and keeps
     * any non-zero value.
     */
    public static int rewardLimit = 0;
    public static int bannerCounter = 0;
    /**
     * A value of 0 means not yet read. scheduleInterstitial loads it with getConfigInt without a
     * presence check, so a missing key stores -1, which disables the check and is never reread.
     */
    public static int interstitialInterval = 0;
    /**
     * Divisor for skipCounter in scheduleInterstitial. It is loaded once when still 0, and a
     * non-positive value turns off both pacing checks.
     */
    public static int showInterval = 0;
    public static String statusMessage = "";
    public static String errorMessage = "";
    public static String lastAdUnit = "";
    public static String lastPlacement = "";
    public static String lastSource = "";
    public static String adUnitIdSplash = "";
    public static Object pendingPayload = null;
    public static boolean adShowing = false;
    public static boolean videoEnabled = true;
    public static boolean bannerEnabled = true;
    public static boolean videoPending = false;
    public static JSONObject extraConfig = null;
    /**
     * Starts true and is recomputed from the default locale in loadSdkConfig. The same value is
     * copied to SdkCore.deferInit.
     */
    public static boolean isEuRegion = true;
    public static int lastResultCode = -1;
    public static int refreshSeconds = 60;
    public static boolean autoLoadEnabled = true;
    public static AdNetwork adPriority = AdNetwork.MAX;
    public static int startCount = 0;
    private static String adAppIdPrefix = "";
    /**
     * Compared case-sensitively against Locale.getCountry, which gives upper-case codes such as
     * "FR".
     */
    private static final Set euCountryCodes = Collections.unmodifiableSet(new HashSet(Arrays.asList("GB", "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "NO", "IS", "LI", "BR")));
    private static int pendingShowCount = 0;
    private static RelativeLayout bannerLayout = null;
    private static RelativeLayout interstitialLayout = null;
    public static boolean rewardLoaded = false;
    public static boolean videoAdRequested = false;
    /**
     * Number of scheduleInterstitial calls that must happen before a show goes through, unless the
     * stored flag already allows it. The value is reread from config on each pass.
     */
    private static int firstShowAt = 0;
    /**
     * Counts pacing skips. A show passes only when this count is a multiple of showInterval.
     */
    private static int skipCounter = 0;
    /**
     * Value of loopCounter at which scheduleInterstitial sends its one-off event.
     */
    private static int triggerCount = 0;
    /**
     * When true, the first show that goes through sets the stored flag that later skips the
     * firstShowAt wait.
     */
    private static boolean showAdsOnStart = true;
    /**
     * Incremented once per scheduleInterstitial run on the UI thread. It is never reset here.
     */
    private static int loopCounter = 0;
    public static boolean interstitialReady = true;
    /**
     * Incremented on each "start" level event. maybeShowGoodReview compares it with the configured
     * interval.
     */
    public static int startLevelCount = 0;
    public static int unusedCount = 0;
    public static int tempCounter = 0;
    static SharedPreferences prefs = null;
    static SharedPreferences.Editor prefsEditor = null;
    /**
     * Overlay added by showSplashImage. hideBanner makes it invisible but does not remove it.
     */
    private static RelativeLayout splashImageView = null;
    /**
     * Set true once the remote config request from initAds finishes, whether it succeeds or fails.
     */
    public static boolean configLoaded = false;
    /**
     * Set true only on remote success. initSdk reports different events depending on it.
     */
    public static boolean remoteConfigLoaded = false;
    public static boolean fbEnabled = true;
    /**
     * debugFlag and releaseFlag are copied into DebugSettings at the start of initAds.
     */
    public static boolean debugFlag = true;
    public static boolean releaseFlag = true;
    /**
     * Device parameter map from SdkCore, refreshed on every buildUserInfo call.
     */
    static Map adConfigMap = null;
    static JSONObject userInfoJson = null;
    /**
     * Records how far buildUserInfo got, from 0 to 4, so its failure event shows the last
     * completed step.
     */
    static int userInfoStep = 0;
    static String userId = "";
    static String userUid = "";
    static String registerDate = "";
    /**
     * Cached result of getTotalRamMb. It is only recomputed while the value is 0 or less.
     */
    static int ramMb = 0;
    public static int dataVersion = 10;
    /**
     * Minimum time between rate dialogs, in milliseconds. Config may replace it in showRateDialog.
     */
    private static int rateIntervalMs = 60000;
    /**
     * Maximum rate dialogs per calendar day. It is set to 0 off the "googleplay" channel unless
     * config supplies a limit.
     */
    private static int rateDailyLimit = 3;
    /**
     * Counts showRateDialog calls in this process, including calls that return early.
     */
    private static int rateSessionCount = 0;

    /**
     * Forwards the intent to ad modules first, then to statistics modules. Pay modules do not
     * receive it.
     */
    public static void onNewIntent(Intent intent) {
        for (AdLifecycle value : adModules.values()) {
            value.onNewIntent(intent);
        }
        for (StatisticsModule value : statisticsModules.values()) {
            value.onNewIntent(intent);
        }
    }

    /**
     * Rebuilds sdkConfig from the embedded JSON, which also resets configJson and drops earlier
     * remote merges, then starts SdkInitializer again. The first event is reported whatever
     * loadSdkConfig returned.
     */
    public static void retryInit(Context context) {
        try {
            sdkConfig = loadSdkConfig(context);
            trackAdEvent("SDK-ERROR-SplashActivity_SdkConfigIsNull");
            // If no config came back, a two-field JSON is parsed into a local SdkConfig and only
            // reported as an event. The static sdkConfig stays null.
            if (sdkConfig == null) {
                trackAdEvent("SDK-ERROR-ConfigJsonRetryInitError");
                JSONObject fallbackConfig = new JSONObject();
                fallbackConfig.put("yw_app_id", "YOUR_FALLBACK_YW_APP_ID");
                fallbackConfig.put("channel", "googleplay");
                String fallbackConfigText = fallbackConfig.toString();
                SdkConfig config = new Gson().fromJson(fallbackConfigText,
                        SdkConfig.class);
                if (config != null) {
                    trackAdEvent("SDK-ERROR-InitCustomJsonSuccess");
                }
            } else {

                SdkInitializer.initSdk(context,
                        sdkConfig.yw_app_id, sdkConfig.channel);
                trackAdEvent("SDK-ERROR-ConfigJsonRetryInitSuccess");
            }
        } catch (Exception e) {
            trackAdEvent("SDK-ERROR-ConfigJsonRetryInit-Exception-" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Order is pay, then statistics, then ad modules. The other fan-out methods use their own
     * subsets and orders.
     */
    public static void onConfigurationChanged(Configuration configuration) {
        for (IPay value : payModules.values()) {
            value.doOnConfigurationChanged(configuration);
        }
        for (StatisticsModule statisticsModule : statisticsModules.values()) {
            statisticsModule.doOnConfigurationChanged(configuration);
        }

        for (AdLifecycle adModule : adModules.values()) {
            adModule.doOnConfigurationChanged(configuration);
        }
    }

    /**
     * Only statistics modules are initialized here. Pay and ad modules are initialized in initSdk.
     */
    public static void initModules(Context context) {

        for (StatisticsModule statisticsModule : statisticsModules.values()) {
            statisticsModule.init(context);
        }
    }

    /**
     * Unlike trackEventWithMap, no event names are filtered out and nothing goes to EventReporter.
     */
    public static void onEvent(String s, Map map) {

        for (StatisticsModule value : statisticsModules.values()) {
            value.trackEvent(s, map);
        }
    }

    /**
     * Returns false before any config is loaded. Callers use it as a guard because the getConfig*
     * helpers return fallback values that cannot be told apart from real ones.
     */
    public static boolean hasConfig(String key) {
        if (configJson == null) {
            return false;
        } else {
            return configJson.has(key);
        }
    }

    public static void onLowMemory() {

        for (IPay value : payModules.values()) {
            value.doOnLowMemory();
        }
        for (StatisticsModule value : statisticsModules.values()) {
            value.doOnLowMemory();
        }

        for (AdLifecycle value : adModules.values()) {
            value.doOnLowMemory();
        }
    }

    /**
     * Needs appContext to be set. It returns true as soon as any network reports CONNECTED and
     * false when the service or list is missing.
     */
    public static boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] networks = connectivityManager.getAllNetworkInfo();
            if (networks != null) {
                for (int i = 0; i < networks.length; i++) {
                    if ((networks[i].getState() == NetworkInfo.State.CONNECTED)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static void onTerminate() {

        for (IPay value : payModules.values()) {
            value.doOnTerminate();
        }
        for (StatisticsModule statisticsModule : statisticsModules.values()) {
            statisticsModule.doOnTerminate();
        }

        for (AdLifecycle adModule : adModules.values()) {
            adModule.doOnTerminate();
        }
    }

    /**
     * Parses the string as a URI and starts an ACTION_VIEW intent from appContext.
     */
    public static void openUrl(String s) {
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
        appContext.startActivity(viewIntent);
    }

    public static void onTrimMemory() {

        for (IPay value : payModules.values()) {
            value.doOnTrimMemory();
        }
        for (StatisticsModule value : statisticsModules.values()) {
            value.doOnTrimMemory();
        }

        for (AdLifecycle value : adModules.values()) {
            value.doOnTrimMemory();
        }
    }

    /**
     * No-op. Results are not forwarded to any module.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }

    /**
     * Pauses ad modules before statistics modules. Pay modules are not paused.
     */
    public static void onPause() {

        for (AdLifecycle adModule : adModules.values()) {
            adModule.doPause();
        }
        for (StatisticsModule statisticsModule : statisticsModules.values()) {
            statisticsModule.doPause();
        }
    }

    /**
     * Every pay module gets the same product string, so with two pay modules two purchase requests
     * start.
     */
    public static void requestPurchase(String s) {
        for (IPay value : payModules.values()) {
            value.purchaseIntentReq(s);
        }
    }

    public static void onRestart() {

        for (AdLifecycle adModule : adModules.values()) {
            adModule.doRestart();
        }
        for (StatisticsModule statisticsModule : statisticsModules.values()) {
            statisticsModule.doRestart();
        }
    }

    /**
     * mergeJson writes into configJson in place, so keys copied before an exception stay merged.
     * When configJson is null and incoming has values, the exception leaves configJson null.
     */
    public static void mergeConfig(JSONObject incoming) {

        try {
            configJson = mergeJson(configJson, incoming);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static void onResume() {

        for (AdLifecycle adModule : adModules.values()) {
            adModule.doResume();
        }
        for (StatisticsModule statisticsModule : statisticsModules.values()) {
            statisticsModule.doResume();
        }
    }

    /**
     * Copies keys from source into toMerge in place and returns that same object. A null
     * source leaves toMerge unchanged. A null toMerge with a non-empty source throws
     * NullPointerException.
     */
    public static JSONObject mergeJson(JSONObject toMerge, JSONObject source) throws JSONException {
        if (source != null) {

            Iterator<String> keys = source.keys();

            while (keys.hasNext()) {
                String key = keys.next();

                // Keys whose value reads as an empty string are skipped, so {"a":"","b":5} copies
                // only b and an empty remote value never clears a local one. Nested objects are
                // replaced whole, not merged key by key.
                if (!(TextUtil.isNullOrEmpty(source.getString(key)))) {
                    toMerge.put(key, source.get(key));
                }
            }
        }
        return toMerge;
    }

    public static void onStart() {

        for (AdLifecycle adModule : adModules.values()) {
            adModule.doStart();
        }
        for (StatisticsModule statisticsModule : statisticsModules.values()) {
            statisticsModule.doStart();
        }
    }

    public static void queryAllProductDetails() {
        for (IPay value : payModules.values()) {
            value.queryAllProductDetail();
        }
    }

    public static void onStop() {

        for (AdLifecycle adModule : adModules.values()) {
            adModule.doStop();
        }
        for (StatisticsModule statisticsModule : statisticsModules.values()) {
            statisticsModule.doStop();
        }
    }

    /**
     * Rebuilds the array element by element. Objects inside it get their keys stripped, nested
     * arrays recurse, and plain values are copied unchanged.
     */
    public static JSONArray decodeArray(JSONArray source) throws JSONException {
        JSONArray decoded = new JSONArray();
        for (int i = 0; i < source.length(); i++) {

            Object object = source.get(i);
            if (object instanceof JSONObject) {
                decoded.put(decodeObject((JSONObject) object));
            } else if ((object instanceof JSONArray)) {
                decoded.put(decodeArray((JSONArray) object));
            } else {
                decoded.put(object);
            }
        }
        return decoded;
    }

    public static void trackLevel(int action, String status) {
        try {
            int statusIndex = -1;
            // The hash selects a candidate and equals confirms it. Any other string leaves statusIndex at
            // -1 and records nothing. A null status throws, and the exception is caught below.
            switch (status.hashCode()) {
                case -599445191:
                    if (status.equals("complete")) {
                        statusIndex = 1;
                    }
                    break;
                case 3135262:
                    if (status.equals("fail")) {
                        statusIndex = 2;
                    }
                    break;
                case 109757538:
                    if (status.equals("start")) {
                        statusIndex = 0;
                    }
                    break;
            }

            // "start" also bumps startLevelCount before maybeShowGoodReview runs, because that
            // method compares the new count with the configured interval.
            switch (statusIndex) {
                case 0:
                    EventReporter.recordPhase(action, InitStatus.START);
                    startLevelCount++;
                    maybeShowGoodReview(EventLevel.startLevel);
                    break;
                case 1:
                    EventReporter.recordPhase(action, InitStatus.SUCCESS);
                    break;
                case 2:
                    EventReporter.recordPhase(action, InitStatus.FAIL);
                    break;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    /**
     * Builds a new object whose keys are passed through stripKeyPrefix, recursing into nested
     * objects and arrays. If two padded keys strip to the same name, the one iterated last wins.
     * Every key must be at least six characters long.
     */
    public static JSONObject decodeObject(JSONObject source) throws JSONException {
        JSONObject decoded = new JSONObject();
        Iterator<String> iterator = source.keys();

        while (iterator.hasNext()) {
            String objKey = iterator.next();
            Object objValue = source.get(objKey);
            objKey = stripKeyPrefix(objKey);
            if (objValue instanceof JSONObject) {
                decoded.put(objKey, decodeObject((JSONObject) objValue));
                continue;
            } else if ((objValue instanceof JSONArray)) {
                decoded.put(objKey, decodeArray((JSONArray) objValue));
                continue;
            } else {
                decoded.put(objKey, objValue);
            }

        }
        return decoded;
    }

    public static void trackLevelWithMessage(int action, String status, String label) {
        try {
            int statusIndex = -1;
            // Same dispatch as trackLevel, with label passed through as well.
            switch (status.hashCode()) {
                case -599445191:
                    if (status.equals("complete")) {
                        statusIndex = 1;
                    }
                    break;
                case 3135262:
                    if (status.equals("fail")) {
                        statusIndex = 2;
                    }
                    break;
                case 109757538:
                    if (status.equals("start")) {
                        statusIndex = 0;
                    }
                    break;
            }
            // Same three outcomes as trackLevel, with "start" also bumping startLevelCount and
            // checking for the review prompt.
            switch (statusIndex) {
                case 0:
                    EventReporter.recordPhaseWithLabel(action, InitStatus.START, label);
                    startLevelCount++;
                    maybeShowGoodReview(EventLevel.startLevel);
                    break;
                case 1:
                    EventReporter.recordPhaseWithLabel(action, InitStatus.SUCCESS, label);
                    break;
                case 2:
                    EventReporter.recordPhaseWithLabel(action, InitStatus.FAIL, label);
                    break;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    // Keys carry three filler characters on each side; drop them.
    public static String stripKeyPrefix(String key) {
        // "abcnamexyz" becomes "cnamexyz" minus nothing at the front already trimmed, giving
        // "name". A six-character key gives "", and a shorter key throws
        // StringIndexOutOfBoundsException.
        String withoutPrefix = key.substring(3, key.length());
        return withoutPrefix.substring(0, withoutPrefix.length() - 3);
    }

    public static void reportRawEvent(String s) {
        try {
            // Blank input is ignored. Errors from EventReporter are printed and swallowed.
            if (StringUtils.isBlank(s)) {
                return;
            }
            EventReporter.recordRawEvent(s);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static void flushPending() {
        // Only delegates to SdkCore.reportGaid.
        SdkCore.reportGaid();
    }

    public static void trackAdEvent(String s) {

        try {
            if (StringUtils.isBlank(s)) {
                return;
            }
            // A known key is swapped for text built from its code array and then unpadded. For
            // example, codes {120,120,120,65,66,67,121,121,121} give "xxxABCyyy", which becomes
            // "ABC".
            if (AdMessages.eventCodes.containsKey(s)) {

                int codes[] = AdMessages.eventCodes.get(s);
                s = stripKeyPrefix(intsToString(codes));
            }
            // Statistics modules receive every event, including the names that the next check
            // keeps away from EventReporter.
            for (StatisticsModule value : statisticsModules.values()) {

                value.trackAdEvent(s);
            }
            // These names, "FireBaseLtv" in any case plus three configured strings, stop here and
            // never reach EventReporter.
            if (s.equalsIgnoreCase("FireBaseLtv") || s.equals(StringUtils.unmaskValue(TextSlots.lowerTextSlotZ)) || s.equals(StringUtils.unmaskValue(TextSlots.textSlotS)) || s.equals(StringUtils.unmaskValue(TextSlots.textSlotV))) {
                return;
            }
            // Events containing the configured marker also go to onSpecialEvent, which does
            // nothing here, before being recorded.
            if (s.contains(StringUtils.unmaskValue(TextSlots.lowerTextSlotI1))) {
                onSpecialEvent(s);
            }
            EventReporter.recordSimpleEvent(s);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    public static void onPaymentEvent(String s) {

    }

    public static void recordIntValue(String s, int i) {
        try {
            // Applies the same three-name filter as trackAdEvent. A null name throws
            // NullPointerException, which the catch below swallows.
            if (s.equals(StringUtils.unmaskValue(TextSlots.lowerTextSlotZ)) || s.equals(StringUtils.unmaskValue(TextSlots.textSlotS)) || s.equals(StringUtils.unmaskValue(TextSlots.textSlotV))) {
                return;
            }
            EventReporter.recordValue(s, i);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    public static void openWirelessSettings() {
        // Opens the system wireless settings screen from appContext.
        Intent settingsIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        appContext.startActivity(settingsIntent);
    }

    public static void recordStringValue(String s, String s2) {
        try {
            // Same three-name filter as recordIntValue, applied to the key before it is recorded
            // with its string value.
            if (s.equals(StringUtils.unmaskValue(TextSlots.lowerTextSlotZ)) || s.equals(StringUtils.unmaskValue(TextSlots.textSlotS)) || s.equals(StringUtils.unmaskValue(TextSlots.textSlotV))) {
                return;
            }
            EventReporter.recordKeyValue(s, s2);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    public static void setOrientation(String s) {

        // Matching value gives sensor portrait, and any other string gives sensor landscape. There
        // is no catch, so a null argument throws to the caller, and appContext must be an
        // Activity.
        if (s.equals(StringUtils.unmaskValue(TextSlots.lowerTextSlotC1))) {
            ((Activity) appContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            ((Activity) appContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    public static void trackEventWithMap(String s, Map map) {

        try {
            for (StatisticsModule value : statisticsModules.values()) {
                value.trackEventWithMap(s, map);
            }
            // Filters one more name than trackAdEvent. Statistics modules still get the event
            // before the filter.
            if (s.equalsIgnoreCase("FireBaseLtv") || s.equals(StringUtils.unmaskValue(TextSlots.lowerTextSlotZ)) || s.equals(StringUtils.unmaskValue(TextSlots.textSlotS)) || s.equals(StringUtils.unmaskValue(TextSlots.textSlotV)) || s.equals(StringUtils.unmaskValue(TextSlots.textSlotW))) {
                return;
            }
            EventReporter.recordMapEvent(s, map);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    public static void notifyAdLoaded(String adType) {
        // When the stored flag is set, the call does nothing: no state change and no module
        // notification.
        if (AttributionStore.getFlag(StringUtils.unmaskValue(TextSlots.lowerTextSlotB1))) {
            return;
        }
        // Marked not ready before the UI post, so code checking interstitialReady sees the change
        // at once, before the modules hear about it.
        interstitialReady = false;
        SdkManager.adLoadedMessage = adType;

        ((Activity) appContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (AdLifecycle value : adModules.values()) {
                    value.onAdLoaded(adType);
                }
            }
        });

    }

    /**
     * Raises alpha to 1 over 1000 ms, waits 300 ms, then fades to 0.15 over another 1000 ms, about
     * 2.3 seconds in all. new Handler() uses the looper of the thread that ends the animation.
     */
    private static void fadeInView(View view) {
        view.animate()
                .alpha(1.0f)
                .setDuration(1000)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                fadeOutView(view);
                            }
                        }, 300); // 开始淡出延迟 300 毫秒
                    }
                });
    }

    public static void onCoordinates(double d, double d2) {

    }

    /**
     * Stops at alpha 0.15, so the view stays faintly visible rather than disappearing. A null view
     * is ignored.
     */
    private static void fadeOutView(View view) {
        if (view != null) {
            view.animate()
                    .alpha(0.15f)
                    .setDuration(1000)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                        }
                    });
        }

    }

    public static void onScaleChanged(float f, float f2) {

    }

    /**
     * Only acts on API 28 and later. It makes the status bar translucent and lets the window draw
     * into display cutouts on the short edges.
     */
    public static void enableShortEdges(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(lp);
        }
    }

    public static void onSplashShown() {

    }

    /**
     * Only ad modules are told. Statistics and pay modules are not.
     */
    public static void onGameExit() {

        for (AdLifecycle adModule : adModules.values()) {
            adModule.gameExit();
        }
    }

    public static void onLoginResult(String s) {

    }

    /**
     * Returns the user info JSON URL-encoded as UTF-8. If buildUserInfo gave null or encoding
     * failed, it reports the step reached and returns the unencoded text "{}".
     */
    public static String buildEncodedUserInfo(Context context) {
        JSONObject userInfo = null;
        try {
            userInfo = buildUserInfo();
            return URLEncoder.encode(userInfo.toString(), "utf-8");
        } catch (Exception exception) {
            exception.printStackTrace();
            trackAdEvent("获取Yw信息异常:step-" + userInfoStep + " uid:" + userUid + " register_date:" + registerDate);
            return "{}";
        }
    }

    public static void onPackageReady(String s) {

    }

    /**
     * Blank ids give "". Ids that already start with "ca-app-pub" are returned unchanged. Others
     * are prefixed with adAppIdPrefix and a slash, so prefix "P" and id "123" give "P/123".
     */
    public static String buildAdUnitId(String adUnitId) {
        if (StringUtils.isBlank(adUnitId)) {
            return "";
        }
        if (adUnitId.startsWith("ca-app-pub")) {
            return adUnitId;
        }
        return adAppIdPrefix + "/" + adUnitId;
    }

    public static void requestReview() {
        // Does nothing when appContext is null, and otherwise needs appContext to be an Activity.
        if (appContext != null) {
            RateHelper.requestReview((Activity) appContext);
        }
    }

    /**
     * Order matters. The embedded JSON is parsed and unpadded, then putDefaultConfig overwrites
     * keys, then the version name and ad app id prefix are added, and Gson maps the result onto
     * SdkConfig fields.
     */
    private static SdkConfig loadSdkConfig(Context context) {
        Gson gson = new Gson();
        try {


            String embeddedConfig = "{\"OqCdev_idvwi\":\"YOUR_DEV_ID\",\"jkfmain_activity_class_pathHIZ\":\"com.unity3d.player.UnityPlayerActivity\",\"ySCm_banner_configsGLT\":[{\"BFridoeV\":\"YOUR_MAX_BANNER_ID\",\"AyytypeKFe\":\"default\"}],\"MCVtidIcx\":\"YOUR_TOPON_APP_ID\",\"bvachannelxES\":\"xiaomihw\",\"Tldm_interstitial_configsFOI\":[{\"tSgtyperbn\":\"default\",\"wdHidiAN\":\"YOUR_MAX_INTERSTITIAL_ID\",\"Dvladapter_idqRH\":\"TI_YOUR_TOPON_INTERSTITIAL_ID-TN_YOUR_TOPON_NATIVE_INTERSTITIAL_ID-MI_YOUR_COLUMBUS_INTERSTITIAL_ID-MN_YOUR_COLUMBUS_NATIVE_INTERSTITIAL_ID-AI_YOUR_ADMOB_ADAPTER_INTERSTITIAL_ID-AN_YOUR_ADMOB_ADAPTER_NATIVE_ID\"},{\"IOCadapter_idPMd\":\"TN_YOUR_TOPON_NATIVE_ID-MN_YOUR_COLUMBUS_NATIVE_ID-AN_YOUR_ADMOB_NATIVE_ID\",\"ndzidtOu\":\"YOUR_MAX_NATIVE_INTERSTITIAL_ID\",\"QubtypeEkg\":\"native\"}],\"kgUa_reward_video_idxmI\":\"\",\"wxKinterstitial_delay_show_timeswe\":1,\"Fkcbanner_configsPNV\":[{\"dtBtypenWc\":\"native\",\"QgKidRcM\":\"123\"},{\"QAAidWeT\":\"123\",\"UiHtypefhC\":\"default\"}],\"oTYa_interstitial_configsMyQ\":[],\"hxIinterstitial_show_intervalXEM\":28,\"nTuis_hide_banneraiG\":false,\"CnXpayConfigdau\":[],\"gNGpushConfigsbV\":[],\"BIuvidBEN\":\"YOUR_TRADPLUS_APP_ID\",\"tNtstatisticsConfigrGv\":[{\"eCJpathNNQ\":\"com.yg.tenjin.statistics.TenJin\",\"kMWidbLS\":\"YOUR_TENJIN_API_KEY\",\"DzpnamensE\":\"TenJin\"}],\"pitreward_video_pos_idiBK\":\"123\",\"rJWengineTypeRdt\":\"unity2020\",\"qVltry_skin_level_countzAb\":3,\"KUvinterstitial_configsQXp\":[{\"Qiatypehpk\":\"native\",\"nbLidKAN\":\"123\"},{\"rckidSWT\":\"123\",\"iLjtypeAfz\":\"default\"}],\"MSkm_reward_video_adapter_idhtN\":\"TR_YOUR_TOPON_REWARD_VIDEO_ID-MR_YOUR_COLUMBUS_REWARD_VIDEO_ID-AR_YOUR_ADMOB_ADAPTER_REWARD_ID\",\"TsCa_banner_configsTPx\":[],\"EGMm_reward_video_idfwU\":\"YOUR_MAX_REWARD_VIDEO_ID\",\"mZYnative_icon_configsmzD\":[],\"EzQxidmWO\":\"YOUR_COLUMBUS_APP_ID\",\"MMNnative_banner_configsQUU\":[],\"eoHxkeyRSD\":\"YOUR_COLUMBUS_APP_KEY\",\"zKqyw_app_idQBH\":\"YOUR_YW_APP_ID\",\"RoAtkeyOzl\":\"YOUR_TOPON_APP_KEY\",\"wJRprovider_configsSlv\":[{\"yDdinterstitial_idXiC\":\"YOUR_MAX_INTERSTITIAL_ID\",\"jicnamemvQ\":\"Max\",\"OIubanner_idALM\":\"YOUR_MAX_BANNER_ID\",\"VEJnative_interstitial_idUOU\":\"YOUR_MAX_NATIVE_INTERSTITIAL_ID\",\"Meyreward_video_idTeA\":\"YOUR_MAX_REWARD_VIDEO_ID\",\"Cgfnative_banner_idKgY\":\"YOUR_MAX_NATIVE_BANNER_ID\"},{\"Rvwinterstitial_idmkK\":\"YOUR_ADMOB_INTERSTITIAL_ID\",\"oLInative_banner_idwCE\":\"YOUR_ADMOB_NATIVE_BANNER_ID\",\"esDnative_interstitial_idBHc\":\"YOUR_ADMOB_NATIVE_INTERSTITIAL_ID\",\"bNonameMZy\":\"Admob\",\"bBBbanner_idcqA\":\"YOUR_ADMOB_BANNER_ID\",\"qhXreward_video_idPuA\":\"YOUR_ADMOB_REWARD_VIDEO_ID\"},{\"lGFapp_keyaff\":\"YOUR_COLUMBUS_APP_KEY\",\"dwqreward_video_idxBW\":\"YOUR_COLUMBUS_REWARD_VIDEO_ID\",\"sWanamejwl\":\"Columbus\",\"acLnative_banner_idSRl\":\"YOUR_COLUMBUS_NATIVE_BANNER_ID\",\"zhAnative_interstitial_idMgy\":\"YOUR_COLUMBUS_NATIVE_INTERSTITIAL_ID\",\"AEAapp_idDHG\":\"YOUR_COLUMBUS_APP_ID\",\"VVdinterstitial_idRbi\":\"YOUR_COLUMBUS_INTERSTITIAL_ID\"},{\"Ardnative_interstitial_idPkP\":\"YOUR_TOPON_NATIVE_INTERSTITIAL_ID\",\"sngnameRZi\":\"Topon\",\"wihbanner_idqbX\":\"YOUR_TOPON_BANNER_ID\",\"NHPreward_video_idVqM\":\"YOUR_TOPON_REWARD_VIDEO_ID\",\"aqSapp_idjeZ\":\"YOUR_TOPON_APP_ID\",\"Rgxinterstitial_idOZO\":\"YOUR_TOPON_INTERSTITIAL_ID\",\"HNmapp_keygnj\":\"YOUR_TOPON_APP_KEY\"},{\"soZnative_interstitial_idkCW\":\"YOUR_TRADPLUS_NATIVE_INTERSTITIAL_ID\",\"GXNnamelLN\":\"TradPlus\",\"Inoreward_video_idIvN\":\"YOUR_TRADPLUS_REWARD_VIDEO_ID\",\"BsFbanner_idTbL\":\"YOUR_TRADPLUS_BANNER_ID\",\"kaPinterstitial_idIhm\":\"YOUR_TRADPLUS_INTERSTITIAL_ID\",\"fKTapp_idtQd\":\"YOUR_TRADPLUS_APP_ID\"},{\"WPwnameogF\":\"Carty\",\"opRapp_idYTA\":\"YOUR_CARTY_APP_ID\",\"CYBinterstitial_idyEg\":\"YOUR_CARTY_INTERSTITIAL_ID\",\"LJEreward_video_idgbu\":\"YOUR_CARTY_REWARD_VIDEO_ID\",\"EUTbanner_idZBz\":\"YOUR_CARTY_BANNER_ID\"}],\"IyQsingle_maxMgo\":false}";


            // configJson briefly points at the padded object and is replaced on the next line by
            // its decoded copy.
            JSONObject rawConfig = configJson = new JSONObject(embeddedConfig);
            configJson = decodeObject(rawConfig);

            if (configJson.has(StringUtils.unmaskValue(TextSlots.lowerTextSlotJ0))) {
                configJson.getBoolean(StringUtils.unmaskValue(TextSlots.lowerTextSlotJ0));
            }
            // Region is decided from the device locale only, and the same flag tells SdkCore to
            // defer its init.
            isEuRegion = isEuCountry();
            SdkCore.deferInit = isEuRegion;
            // Defaults are applied after decoding, so any key they share with the embedded JSON
            // takes the default value.
            putDefaultConfig();
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            PackageInfo pi = packageManager.getPackageInfo(packageName, 0);
            String versionName = pi.versionName;
            configJson.put(StringUtils.unmaskValue(TextSlots.lowerTextSlotK0), versionName);


            // A non-blank value is copied into the key that loadChannel reads and that
            // buildUserInfo writes the channel under.
            if (configJson.has(StringUtils.unmaskValue(TextSlots.lowerTextSlotL0)) &&
                    !StringUtils.isBlank(configJson.getString(StringUtils.unmaskValue(TextSlots.lowerTextSlotL0)))) {
                configJson.put(StringUtils.unmaskValue(TextSlots.lowerTextSlotE), configJson.getString(StringUtils.unmaskValue(TextSlots.lowerTextSlotL0)));
            }

            String appIdRaw = getMetaData(context, "com.google.android.gms.ads.APPLICATION_ID");
            if (!StringUtils.isBlank(appIdRaw)) {
                // Keeps the text before the first "~", so "A~B" gives "A". A value with no tilde
                // is kept whole.
                adAppIdPrefix = appIdRaw.split("~")[0];
            }

        } catch (Exception exception) {
            exception.printStackTrace();
            trackAdEvent("SdkConfig 解析失败");
        }
        String configText = configJson.toString();
        return gson.fromJson(configText, SdkConfig.class);

    }

    /**
     * On each call, the UI-thread task counts one pass and then, for each ad module, rereads the
     * show settings and applies pacing before asking the module to show an interstitial. A return
     * exits the whole task, so later ad modules are skipped too.
     */
    public static void scheduleInterstitial() {

        ((Activity) appContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loopCounter++;

                for (AdLifecycle value : adModules.values()) {
                    if (hasConfig(StringUtils.unmaskValue(TextSlots.textSlotT0))) {
                        firstShowAt = getConfigInt(StringUtils.unmaskValue(TextSlots.textSlotT0));
                    }

                    if (hasConfig(StringUtils.unmaskValue(TextSlots.textSlotU0))) {
                        triggerCount = getConfigInt(StringUtils.unmaskValue(TextSlots.textSlotU0));
                    }
                    if (hasConfig(StringUtils.unmaskValue(TextSlots.textSlotV0))) {
                        showAdsOnStart = getConfigBoolean(StringUtils.unmaskValue(TextSlots.textSlotV0));
                    }
                    try {
                        // showInterval is read once while it is 0. All pacing below depends on it
                        // being positive.
                        if (showInterval == 0 && hasConfig(StringUtils.unmaskValue(TextSlots.textSlotW0))) {
                            showInterval = getConfigInt(StringUtils.unmaskValue(TextSlots.textSlotW0));
                        }
                        if (showInterval > 0) {
                            if (rewardLimit == 0 && hasConfig(StringUtils.unmaskValue(TextSlots.textSlotX0))) {
                                rewardLimit = getConfigInt(StringUtils.unmaskValue(TextSlots.textSlotX0));
                            }
                            // Once rewards reach the limit, only every showInterval-th skip goes
                            // through. With interval 3 and limit 2, the first and second calls
                            // return and the third resets rewardCounter and continues.
                            if (rewardLimit > 0 && rewardCounter >= rewardLimit) {
                                skipCounter++;
                                if (skipCounter % showInterval != 0) {
                                    return;
                                }
                                rewardCounter = 0;
                            }
                            if (interstitialInterval == 0) {
                                interstitialInterval = getConfigInt(StringUtils.unmaskValue(TextSlots.textSlotY0));
                            }
                            // Same pacing for interstitials. A stored value of -1 from a missing
                            // key fails the positive check and never triggers.
                            if (interstitialInterval > 0 && interstitialCounter >= interstitialInterval) {
                                skipCounter++;
                                if (skipCounter % showInterval != 0) {
                                    return;
                                }
                                interstitialCounter = 0;
                            }
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    // With neither limit set, skipCounter still advances so it keeps counting
                    // passes.
                    if (interstitialInterval == 0 && rewardLimit == 0) {
                        skipCounter++;
                    }
                    // Fires once, on the pass where loopCounter equals triggerCount and neither
                    // stored flag is set. It calls onPackageReady and sends onEvent with a
                    // one-entry map whose value is 1.
                    if (triggerCount == loopCounter && !AttributionStore.getFlag(StringUtils.unmaskValue(TextSlots.textSlotO0)) && !AttributionStore.getFlag(StringUtils.unmaskValue(TextSlots.lowerTextSlotA1))) {
                        try {
                            ((Activity) appContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onPackageReady(appContext.getPackageName());
                                    try {
                                        Map map = new HashMap();
                                        map.put(StringUtils.unmaskValue(TextSlots.textSlotN0), 1);
                                        onEvent(StringUtils.unmaskValue(TextSlots.textSlotZ0), map);
                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                    }
                                }
                            });
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                    // Blocks shows until loopCounter reaches firstShowAt. With firstShowAt 3, the
                    // first two passes return and the third goes on. The stored flag skips this
                    // wait.
                    if (firstShowAt > loopCounter && !AttributionStore.getFlag(StringUtils.unmaskValue(TextSlots.lowerTextSlotA1))) {
                        return;
                    }
                    // Setting the flag here means every later pass bypasses the firstShowAt wait.
                    if (showAdsOnStart) {
                        AttributionStore.setFlag(StringUtils.unmaskValue(TextSlots.lowerTextSlotA1), true);
                    }
                    value.showInterstitial();
                }

            }
        });

    }

    public static String getTodayDate() {
        // Formats today's date in the default time zone as yyyy-MM-dd. showRateDialog compares it
        // with the stored date to detect a new day.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    public static void openGameIntent() {
        try {
            // Chooses one of two module intents by the configured value. Any other value does
            // nothing, and a missing key ends in the JSONException catch.
            String s = configJson.getString(StringUtils.unmaskValue(TextSlots.textSlotR0));
            if (s.equals(StringUtils.unmaskValue(TextSlots.textSlotK))) {

                for (AdLifecycle adModule : adModules.values()) {
                    adModule.gotoYSIntent();
                }
            } else if (s.equals(StringUtils.unmaskValue(TextSlots.textSlotS0))) {

                for (AdLifecycle value : adModules.values()) {
                    value.gotoMiniGameIntent();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static String getGoogleAdId(Context context) {
        try {
            // Any failure, including one on the calling thread, gives "" rather than an exception.
            return AdIdProvider.getAdId(context);
        } catch (Exception exception) {
            return "";
        }
    }

    public static String getDeviceInfo() {
        // Returns SdkCore's parameter object as text.
        JSONObject paramsJson = SdkCore.getParamsJson();
        return paramsJson.toString();
    }

    public static void onSpecialEvent(String s) {

    }

    public static void initAds(Context context, final InitCallback callback) {
        // Debug mode is turned on only when the key exists and reads true. A missing key leaves
        // SdkCore untouched.
        if (hasConfig(StringUtils.unmaskValue(TextSlots.lowerTextSlotJ0)) && getConfigBoolean(StringUtils.unmaskValue(TextSlots.lowerTextSlotJ0))) {
            SdkCore.setDebug(true);
        }
        DebugSettings.debugMode = debugFlag;
        DebugSettings.releaseMode = releaseFlag;
        // getSdkConfig must already be non-null, so loadModules has to run first.
        SdkInitializer.initSdk(context, SdkManager.getSdkConfig().yw_app_id, SdkManager.getSdkConfig().channel);
        SdkCore.setInitCallback(new JsonResultListener() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                remoteConfigLoaded = true;
                try {
                    // Remote values overwrite local ones key by key, except values that read as
                    // empty strings.
                    configJson = mergeJson(configJson, jsonObject);

                    // The nested extra block is only merged, and the load event only reported,
                    // once lastAdUnit is non-blank.
                    if (!StringUtils.isBlank(SdkManager.lastAdUnit)) {
                        trackAdEvent(AdMessages.configLoadedMessage);
                        mergeExtraConfig();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // configLoaded is set even when the merge threw, and the callback gets configJson
                // in whatever state the merge left it.
                configLoaded = true;
                if (callback != null) {
                    callback.onSuccess(configJson);
                }
            }

            @Override
            public void onFail(String string) {
                // On failure, remoteConfigLoaded stays false and the callback still gets the
                // current local config.
                configLoaded = true;
                if (callback != null) {
                    callback.onFail(configJson);
                }
            }
        });
    }

    public static boolean isDataCollectionEnabled() {
        return SdkCore.isGaidReported();
    }

    public static void onAppStart() {

    }

    public static void startSplashActivity(Activity activity) {
        // Reads an activity class name from config and hands it to startActivityByName, which
        // starts it and finishes this activity.
        String className = getConfigString(StringUtils.unmaskValue(TextSlots.lowerTextSlotP1));
        startActivityByName(activity, className);
    }

    public static String getConfigJson() {
        try {
            // extraConfig is merged into configJson in place on every call, so its non-empty
            // values win over remote ones. Any failure returns "{}".
            if (extraConfig != null) {
                configJson = mergeJson(configJson, extraConfig);
            }
            return configJson.toString();
        } catch (Exception exception) {
            exception.printStackTrace();
            return "{}";
        }
    }

    public static void addCustomView() {
        // Adds a full-screen BannerView over the activity content. When appContext is not an
        // Activity, nothing happens.
        if (!(appContext instanceof Activity)) {
            return;
        }
        ((Activity) appContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                BannerView bannerView = new BannerView(appContext, null);
                ((Activity) appContext).addContentView(bannerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            }
        });
    }

    public static void setOrientationByName(String s) {
        // Same choice as setOrientation but with fixed, non-sensor orientations. Any other string
        // gives landscape.
        if (s.equals(StringUtils.unmaskValue(TextSlots.lowerTextSlotC1))) {
            ((Activity) appContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            ((Activity) appContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

    }

    public static boolean getConfigBoolean(String key) {
        // Returns false for a missing key, a value that cannot be read as boolean, or a null
        // configJson.
        try {
            return configJson.getBoolean(key);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Checks run in this order: already rated, interval, daily limit, then minimum call count.
     * Only when all pass is the dialog posted to the main looper and the time and count stored.
     */
    public static void showRateDialog(final Activity activity) {
        rateSessionCount++;
        long currentTime = System.currentTimeMillis();
        long lastShowTime = AttributionStore.getLong("rate_last_show_time");
        int todayShowCount = AttributionStore.getInt("rate_today_show_count");
        String lastShowDate = AttributionStore.getString("rate_last_show_date");
        // A stored "true" under rate_five_star blocks the dialog for good.
        boolean isReviewedAlready = AttributionStore.getString("rate_five_star").equals("true");
        if (isReviewedAlready) {
            return;
        }
        boolean isGooglePlay = getSdkConfig().channel.equals("googleplay");
        if (!isGooglePlay) {
            // Any channel other than "googleplay" gets a limit of 0, but a rate_daily_limit in
            // config, applied next, replaces it.
            rateDailyLimit = 0;
        }
        if (hasConfig("rate_interval_time")) {
            int intervalConfig = getConfigInt("rate_interval_time");
            // Values of 10000 or more are taken as milliseconds and smaller ones as seconds, so 30
            // becomes 30000 ms and 60000 stays 60000 ms.
            rateIntervalMs = intervalConfig >= 10000 ? intervalConfig : intervalConfig * 1000;
        }
        if (hasConfig("rate_daily_limit")) {
            rateDailyLimit = getConfigInt("rate_daily_limit");
        }
        // A stored time of 0 or less means no dialog has been shown yet, so the interval check
        // passes.
        boolean passedInterval = currentTime - lastShowTime >= rateIntervalMs || lastShowTime <= 0;
        if (!passedInterval) {
            return;
        }
        String today = getTodayDate();
        boolean isNewDay = !today.equals(lastShowDate);
        // On a new date the stored count is reset to 0 before the limit check. On the same date
        // only the date is rewritten.
        if (isNewDay) {
            AttributionStore.setInt("rate_today_show_count", 0);
            AttributionStore.setString("rate_last_show_date", today);
            todayShowCount = 0;
        } else {
            AttributionStore.setString("rate_last_show_date", today);
        }
        if (todayShowCount >= rateDailyLimit) {
            return;
        }
        boolean meetsStartCount = true;
        if (hasConfig("rate_start_show_count")) {
            int startShowCount = getConfigInt("rate_start_show_count");
            // rateSessionCount has already counted this call, so a start count of 3 lets the third
            // call through.
            if (rateSessionCount < startShowCount) {
                meetsStartCount = false;
            }
        }
        if (!meetsStartCount) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                RateDialogView rateDialogView = new RateDialogView(activity, null);

                activity.addContentView(rateDialogView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                rateDialogView.show2();
            }
        });
        // Time and count are saved right after posting, before the dialog is actually shown. With
        // a limit of 3, the fourth call on the same day returns early.
        AttributionStore.setLong("rate_last_show_time", currentTime);
        todayShowCount++;
        AttributionStore.setInt("rate_today_show_count", todayShowCount);
    }

    public static Double getConfigDouble(String key) {
        try {
            // Boxed result. Null on failure, so a caller unboxing it into a double gets
            // NullPointerException.
            return configJson.getDouble(key);
        } catch (Exception e) {
            e.printStackTrace();
            return null;

        }
    }

    public static void onRequestLogin(String s) {

    }

    public static int getConfigInt(String key) {
        try {
            // Returns -1 for a missing key, a non-numeric value or a null configJson. A configured
            // -1 looks the same.
            return configJson.getInt(key);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }


    }

    public static void showSplashImage() {
        // Runs only when the flag key exists and is true. appContext must be an Activity, and the
        // overlay is kept so hideBanner can hide it.
        if (hasConfig(StringUtils.unmaskValue(TextSlots.lowerTextSlotD1)) && getConfigBoolean(StringUtils.unmaskValue(TextSlots.lowerTextSlotD1))) {
            LayoutInflater inflater = LayoutInflater.from(appContext);
            splashImageView = (RelativeLayout) inflater.inflate(Layouts.imageOverlay, null);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            ImageView overlayImageView = splashImageView.findViewById(ViewIds.overlayImage);
            overlayImageView.setImageResource(Drawables.overlayImage);

            ((Activity) appContext).addContentView(splashImageView, params);
        }

    }

    public static JSONArray getConfigArray(String key) {
        JSONArray array;
        try {
            // Returns null when the key is missing, the value is not an array, or configJson is
            // null.
            array = configJson.getJSONArray(key);
            if (array == null) {
                Object object = configJson.getString(key);
                if (object != null) {
                    array = new JSONArray().put(object);
                }
            }

        } catch (Exception e) {
            return null;
        }
        return array;
    }

    public static void showToast(String msg) {
        ((Activity) appContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(appContext, msg, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });

    }

    public static JSONObject getConfigObject(String key) {
        try {
            // Returns null when the key is missing, the value is not an object, or configJson is
            // null.
            return configJson.getJSONObject(key);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }


    }

    public static void showRewardVideo() {
        // Both flags are set before the UI post, so they are already true when each ad module's
        // showVideo runs.
        videoAdRequested = true;
        videoPending = true;
        ((Activity) appContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (AdLifecycle value : adModules.values()) {
                    value.showVideo();
                }
            }
        });
    }

    public static String getConfigString(String key) {
        try {
            // Returns null for a missing key.
            return configJson.getString(key);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void showRewardVideoWithFlag(boolean requested) {
        // Unlike showRewardVideo, only videoAdRequested is set, to the given value, and
        // videoPending is left as it is.
        videoAdRequested = requested;
        ((Activity) appContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                for (AdLifecycle value : adModules.values()) {
                    value.showVideo();
                }
            }
        });
    }

    public static String getMetaData(Context context, String key) {
        // Returns null when the package has no meta-data bundle, the key is absent or not a
        // string, or the package lookup fails.
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            if (metaData != null) {
                return metaData.getString(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void showSplashAd(Activity activity, long timeToShow, SplashCallback callback) {
        // timeToShow is in seconds. A null activity or a value of 0 or less shows nothing.
        if (activity == null || timeToShow <= 0) return;


        LayoutInflater inflater = LayoutInflater.from(activity);
        splashLayout = (RelativeLayout) inflater.inflate(Layouts.splash, null);


        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );


        activity.addContentView(splashLayout, layoutParams);

        ImageView splashImageView = splashLayout.findViewById(ViewIds.splashImage);
        splashImageView.setVisibility(View.VISIBLE);
        View splashGone = splashLayout.findViewById(ViewIds.splashFadeView);
        splashLayout.setBackgroundColor(Color.WHITE);

        String engineType = getSdkConfig().engineType;


        // Engine types containing "yang" in any case show the splash image. Others start the fade
        // cycle on the fade view.
        if (engineType.toLowerCase().contains("yang")) {
            splashImageView.setImageResource(Drawables.splashImage);
        } else {
            splashGone.setAlpha(0f);
            fadeInView(splashGone);
        }


        // Runs after timeToShow times 1000 ms, so 3 gives 3000 ms. With a callback, the callback
        // gets null and the overlay stays attached. Without one, the overlay is removed from its
        // parent.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (callback != null) {
                    callback.onResult(null);
                } else {
                    ViewGroup parent = (ViewGroup) splashLayout.getParent();
                    parent.removeView(splashLayout);
                }
            }
        }, timeToShow * 1000); // 延迟时间为 timeToShow 秒
    }

    /**
     * Reads MemTotal in kB from /proc/meminfo. A line such as "MemTotal:  3900000 kB" splits into
     * three fields, and the second is parsed.
     */
    public static int getTotalRamMb() {
        String line;
        String[] fields;
        try {
            try (BufferedReader br = new BufferedReader(new FileReader("/proc/meminfo"), 4 * 1024)) {
                while ((line = br.readLine()) != null) {
                    if (line.startsWith("MemTotal:")) {
                        break;
                    }
                }
            }

            // After the loop, line is null when no MemTotal line was found, and the method returns
            // 0.
            if (line != null && !line.isEmpty()) {
                fields = line.split("\\s+");
                if (fields.length < 2) return 0;


                long memKb;
                try {
                    memKb = Long.parseLong(fields[1]);
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                    return 0;
                }


                // Divides kB by 1,048,576 and rounds up, so 3,900,000 kB gives 3.72 and then 4.
                // The unit is binary gigabytes.
                return (int) Math.ceil(memKb / 1.048576E06);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
        return 0;
    }

    public static void onPurchaseResult(String orderId, String transactionId, String data) {
    }

    public static SdkConfig getSdkConfig() {
        // Returns null before loadModules or retryInit has run.
        return sdkConfig;
    }

    public static void mergeExtraConfig() {
        try {
            // Lifts the fields of the nested object at the configured key to the top level,
            // overwriting existing keys. The nested object itself stays in place, and a non-object
            // value ends in the catch.
            if (configJson.has(StringUtils.unmaskValue(TextSlots.lowerTextSlotM0))) {
                configJson = mergeJson(configJson, configJson.getJSONObject(StringUtils.unmaskValue(TextSlots.lowerTextSlotM0)));
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    public static String getRamInfoJson() {
        // Returns, for example, {"ram":4}. getTotalRamMb is read fresh here, without using the
        // ramMb cache.
        JSONObject json = new JSONObject();
        try {
            json.put("ram", getTotalRamMb());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static void showBannerAd() {
        // Each of showBannerAd, showSmallBanner and showBannerAtHeight passes appContext and a
        // number to AdRevenueSender.vibrate2. They differ only in that number.
        AdRevenueSender.vibrate2(appContext, 400);
    }

    public static boolean isPrivacyAccepted() {
        return SdkCore.isAdTrackEnabled();
    }

    public static void showSmallBanner() {
        AdRevenueSender.vibrate2(appContext, 50);
    }

    /**
     * Builds the JSON reported by buildEncodedUserInfo. userInfoStep records progress, so a
     * failure event shows the last part reached. On an exception, the fields added so far are kept
     * and returned.
     */
    public static JSONObject buildUserInfo() {
        String gaid;

        try {
            userInfoStep = 0;
            adConfigMap = getAdConfigMap(appContext);
            userInfoJson = new JSONObject();


            String ywAppId = getSdkConfig().yw_app_id;
            String channelName = getSdkConfig().channel;

            String network = AttributionStore.getString("SingularAttNetwork");


            String deviceModel = Build.MODEL;
            String deviceBrand = Build.BRAND;

            // RAM is read from /proc/meminfo only once per process and then reused.
            if (ramMb <= 0) {
                ramMb = getTotalRamMb();
            }


            int osSdkInt = Build.VERSION.SDK_INT;


            userInfoJson.put(StringUtils.unmaskValue(TextSlots.lowerTextSlotD), ywAppId);
            userInfoJson.put(StringUtils.unmaskValue(TextSlots.lowerTextSlotE), channelName);
            userInfoJson.put("device_model", deviceModel);
            userInfoJson.put("device_brand", deviceBrand);
            userInfoJson.put("ram", ramMb);
            userInfoJson.put("os_ver", osSdkInt);
            userInfoJson.put("data_ver", dataVersion);
            // sdkConfig.version is filled in initSdk. While it is null, org.json's put removes the
            // key rather than storing a value.
            userInfoJson.put("app_ver", sdkConfig.version);
            if (hasConfig("dev_id")) {
                String devId = getConfigString("dev_id");
                userInfoJson.put("dev_id", devId);

            }

            if (hasConfig("yw_rev")) {
                boolean rev = getConfigBoolean("yw_rev");

                userInfoJson.put("yw_rev", rev);
            } else {
                userInfoJson.put("yw_rev", false);
            }
            // An attribution network of null, empty or "false" is left out.
            if (network != null && !network.isEmpty() && !network.equals("false")) {
                userInfoJson.put("network", network);
            }

            if (adConfigMap != null) {
                if (adConfigMap.containsKey(StringUtils.unmaskValue(TextSlots.lowerTextSlotF))) {

                    Object value = adConfigMap.get(StringUtils.unmaskValue(TextSlots.lowerTextSlotF));
                    userId = value.toString();
                    userInfoJson.put(StringUtils.unmaskValue(TextSlots.lowerTextSlotF), userId);
                    userInfoStep = 1;

                }


                if (adConfigMap.containsKey(StringUtils.unmaskValue(TextSlots.lowerTextSlotG))) {

                    Object value = adConfigMap.get(StringUtils.unmaskValue(TextSlots.lowerTextSlotG));
                    userUid = value.toString();
                    // "-1" means no value and is skipped. Any other value is parsed as a long, and
                    // a non-numeric one throws, stopping at step 1.
                    if (!userUid.equals("-1")) {
                        userInfoJson.put(StringUtils.unmaskValue(TextSlots.lowerTextSlotG), Long.parseLong(userUid));
                    }

                    userInfoStep = 2;

                }

                if (adConfigMap.containsKey(StringUtils.unmaskValue(TextSlots.lowerTextSlotH))) {

                    Object value = adConfigMap.get(StringUtils.unmaskValue(TextSlots.lowerTextSlotH));
                    registerDate = value.toString();
                    // The register date is read under one key and written under another, as an
                    // int. "-1" is skipped.
                    if (!registerDate.equals("-1")) {
                        userInfoJson.put(StringUtils.unmaskValue(TextSlots.lowerTextSlotI), Integer.parseInt(registerDate));
                    }

                    userInfoStep = 3;

                }
            }


            gaid = AdIdProvider.getAdId(appContext);
            // The ad ID is added only when non-blank, which is the only way to reach step 4.
            if (!StringUtils.isBlank(gaid)) {
                userInfoJson.put("gaid", gaid);
                userInfoStep = 4;
            }


        } catch (Exception e) {
            e.printStackTrace();
            trackAdEvent("获取Yw信息异常:step-" + userInfoStep + " uid:" + userUid + " register_date:" + registerDate);
        }

        return userInfoJson;
    }

    public static void showBannerAtHeight(int count) {
        AdRevenueSender.vibrate2(appContext, count);
    }

    public static Map getAdConfigMap(final Context context) {
        // Delegates to SdkCore for the device parameter map that buildUserInfo reads ids from.
        return SdkCore.collectDeviceParams(context);
    }


    public static void notifyAdClosed(final String adType) {
        // Set ready before the UI post, mirroring notifyAdLoaded. Unlike notifyAdLoaded, no stored
        // flag can skip it.
        interstitialReady = true;

        ((Activity) appContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                for (AdLifecycle value : adModules.values()) {
                    value.onAdClosed(adType);
                }
            }
        });
        return;

    }

    public static void onSplashFinish() {

    }

    public static void onSplashStart() {

    }

    /**
     * Casts each int to a char, keeping only the low 16 bits, so {72,105} gives "Hi".
     */
    public static String intsToString(int[] ch) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ch.length; i++) {
            char cc = (char) ch[i];
            sb.append(cc);
        }
        return sb.toString();
    }

    public static void onShutdown() {

    }

    /**
     * For startLevel, the prompt appears only once: when the interval key exists, the stored flag
     * is unset and startLevelCount equals the interval exactly. With interval 5, it appears on the
     * fifth start. Any other level requests a review with no checks.
     */
    public static void maybeShowGoodReview(EventLevel eventLevel) {
        try {
            if (eventLevel == EventLevel.startLevel) {

                if (hasConfig("show_gp_alert_interval")) {
                    boolean showGpAlertFlag = AttributionStore.getFlag("is_show_gp_alert");
                    if (!showGpAlertFlag) {
                        int showGpAlertInterval = getConfigInt("show_gp_alert_interval");
                        // Uses an equality test, so if the interval key only arrives after the
                        // count has passed it, the prompt never appears.
                        if (startLevelCount == showGpAlertInterval) {
                            AttributionStore.setFlag("is_show_gp_alert", true);
                        } else {
                            return;
                        }
                    } else {
                        return;

                    }
                } else {
                    return;
                }

            }
            long time = System.currentTimeMillis();
            // Stores the request time, then needs appContext to be an Activity. Failures are
            // reported as an event.
            AttributionStore.setLong("lastShowGoodReview", time);
            RateHelper.requestReview((Activity) appContext);
        } catch (Exception e) {
            trackAdEvent("启动谷歌好评弹窗产生异常-" + e.getMessage());
            e.printStackTrace();
        }
    }


    public static void setFullscreen(Activity activity) {

        Window window = activity.getWindow();


        View decorView = window.getDecorView();


        // Hides the navigation bar in immersive mode and lays content out behind the system bars
        // with stable insets.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);


        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    public static boolean isEuCountry() {
        // A blank locale country gives false. Otherwise the country is checked against
        // euCountryCodes.
        String countryCode = Locale.getDefault().getCountry();
        return !StringUtils.isBlank(countryCode) && euCountryCodes.contains(countryCode);

    }

    public static void onBootComplete() {

    }

    public static void startActivityByName(Activity activity, String className) {

        try {
            // The current activity finishes only after the new one is started. If the class is not
            // found, the current activity stays.
            Class cls = Class.forName(className);
            Intent intent = new Intent(activity, cls);
            activity.startActivity(intent);
            activity.finish();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void hideBanner() {
        // INVISIBLE keeps the overlay's layout space. A call before showSplashImage does nothing.
        if (splashImageView != null) {
            splashImageView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Stores the given context, which initSdk later replaces with its activity. loadChannel needs
     * sdkConfig, so loadModules must have run first. Pay, statistics and ad modules then get the
     * context, in that order.
     */
    public static void onAppCreate(Context context) {
        appContext = context;
        loadChannel();
        AdMessages.init();
        for (IPay value : payModules.values()) {
            value.doApplication(context);
        }
        for (StatisticsModule statisticsModule : statisticsModules.values()) {
            statisticsModule.doApplication(context);
        }
        for (AdLifecycle adModule : adModules.values()) {
            adModule.doApplication(context);
        }
        Bootstrapper.getInstance().init(context.getApplicationContext());
    }

    /**
     * context must be an Activity, since it is cast for the splash, the float widget and
     * fullscreen. A null context returns before any state changes.
     */
    public static void initSdk(Context context, AdInitParams adParams, PayInitParams payParams) {
        if (context == null) {
            return;
        }
        appContext = context;

        // The splash length in seconds comes from config. A missing key skips the splash, and a
        // non-positive value is ignored by showSplashAd.
        if (hasConfig(StringUtils.unmaskValue(TextSlots.lowerTextSlotG1))) {
            int splashSeconds = getConfigInt(StringUtils.unmaskValue(TextSlots.lowerTextSlotG1));
            showSplashAd((Activity) context, splashSeconds, null);
        }

        if (hasConfig(StringUtils.unmaskValue(TextSlots.lowerTextSlotH1)) && getConfigBoolean(StringUtils.unmaskValue(TextSlots.lowerTextSlotH1))) {
            FloatWidgetHelper.showFloatWidget((Activity) (context));
        }
        // extraConfig is merged before the modules are initialized, so they see its values in
        // configJson.
        if (extraConfig != null) {
            mergeConfig(extraConfig);
        }
        WindowManager windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        setFullscreen((Activity) context);
        try {
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            String version = packageInfo.versionName;
            // The version stored here is the one buildUserInfo later writes into the user info.
            sdkConfig.version = version;
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // Pay modules are initialized before ad modules. Statistics modules are initialized
        // separately in initModules.
        for (IPay value : payModules.values()) {
            value.init(context, payParams);
        }
        for (AdLifecycle value : adModules.values()) {

            value.init(context, adParams);
        }
        // Reports whether initAds's success callback has already run when this point is reached.
        trackAdEvent(remoteConfigLoaded ? AdMessages.initSucceededMessage : AdMessages.initFailedMessage);
    }

    public static void loadModules(Context context) {
        // AttributionStore is set up before the config is built and the modules are created.
        AttributionStore.init(context);
        sdkConfig = loadSdkConfig(context);
        if (sdkConfig.statisticsConfig != null) {
            for (StatisticsConfig statisticsConfig : sdkConfig.statisticsConfig) {
                if (!statisticsConfigs.contains(statisticsConfig)) {
                    statisticsConfigs.add(statisticsConfig);
                }
            }
        }
        if (sdkConfig.payConfig != null) {
            for (PayConfig payConfig : sdkConfig.payConfig) {
                if (!payConfigs.contains(payConfig)) {
                    payConfigs.add(payConfig);
                }
            }

        }
        // Each module class needs a no-argument constructor. A class that is missing or cannot be
        // instantiated is printed and skipped, and the rest still load.
        if (payConfigs != null) {

            for (PayConfig payConfig : payConfigs) {
                try {
                    Class cls = Class.forName(payConfig.path);
                    IPay pay = (IPay) cls.newInstance();
                    pay.setConfig(payConfig);
                    payModules.put(payConfig.name, pay);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                }
            }
        }
        if (statisticsConfigs != null) {
            for (StatisticsConfig statisticsConfig : statisticsConfigs) {
                try {

                    Class cls = Class.forName(statisticsConfig.path);

                    StatisticsModule statisticsModule = (StatisticsModule) cls.newInstance();

                    statisticsModule.setConfig(statisticsConfig);

                    statisticsModules.put(statisticsConfig.name, statisticsModule);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                }
            }
        }

        // The ad module is created only while the map is empty, so repeated calls keep the first
        // instance. Pay and statistics modules are re-created and replace their earlier entries.
        if (adModules.isEmpty()) {
            try {
                Class cls = Class.forName(sdkConfig.ad_class_path);

                AdLifecycle adLifecycle = (AdLifecycle) cls.newInstance();
                adModules.put(getConfigString(StringUtils.unmaskValue(TextSlots.lowerTextSlotI0)), adLifecycle);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }

        // After creation, every module in the three maps is attached to the base context: pay,
        // then statistics, then ad.
        if (payModules != null) {
            for (IPay pay : payModules.values()) {
                pay.doAttachBaseContext(context);
            }
        }

        if (statisticsModules != null) {
            for (StatisticsModule statisticsModule : statisticsModules.values()) {
                statisticsModule.doAttachBaseContext(context);
            }
        }

        if (adModules != null) {
            for (AdLifecycle adModule : adModules.values()) {
                adModule.doAttachBaseContext(context);
            }
        }
    }

    public static void loadChannel() {

        try {
            // A stored channel that is non-blank and not the configured excluded value replaces
            // sdkConfig.channel. Otherwise the channel from configJson is stored, so the first run
            // saves it and later runs read it back.
            String channel = AttributionStore.getString(StringUtils.unmaskValue(TextSlots.textSlotM0));
            if (!StringUtils.isBlank(channel) && !StringUtils.unmaskValue(TextSlots.lowerTextSlotJ1).equals(channel)) {
                sdkConfig.channel = channel;
            } else {
                AttributionStore.setString(StringUtils.unmaskValue(TextSlots.textSlotM0), configJson.getString(StringUtils.unmaskValue(TextSlots.lowerTextSlotE)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onDestroy() {

        // Only ad and statistics modules are destroyed. Pay modules are not.
        for (AdLifecycle value : adModules.values()) {
            value.doDestroy();
        }
        for (StatisticsModule value : statisticsModules.values()) {
            value.doDestroy();
        }
    }


    /**
     * Writes defaults over configJson after decoding. Two keys are written twice and keep the
     * later values, 20 and 25. One key is only set when it is missing.
     */
    private static void putDefaultConfig() {
        try {
            configJson.put(StringUtils.unmaskValue(TextSlots.lowerTextSlotN0), "");
            configJson.put(StringUtils.unmaskValue(TextSlots.lowerTextSlotO0), false);
            configJson.put(StringUtils.unmaskValue(TextSlots.lowerTextSlotP0), 18);
            configJson.put(StringUtils.unmaskValue(TextSlots.lowerTextSlotQ0), 18);
            configJson.put(StringUtils.unmaskValue(TextSlots.lowerTextSlotR0), 0);
            configJson.put(StringUtils.unmaskValue(TextSlots.lowerTextSlotS0), 0);
            configJson.put(StringUtils.unmaskValue(TextSlots.lowerTextSlotT0), 20);
            configJson.put(StringUtils.unmaskValue(TextSlots.lowerTextSlotU0), 50);
            configJson.put(StringUtils.unmaskValue(TextSlots.lowerTextSlotV0), 50);
            configJson.put(StringUtils.unmaskValue(TextSlots.lowerTextSlotW0), new JSONArray());
            configJson.put(StringUtils.unmaskValue(TextSlots.lowerTextSlotX0), 0);
            configJson.put(StringUtils.unmaskValue(TextSlots.lowerTextSlotY0), 0);
            configJson.put(StringUtils.unmaskValue(TextSlots.lowerTextSlotZ0), 1);
            configJson.put(StringUtils.unmaskValue(TextSlots.textSlotA0), false);
            configJson.put(StringUtils.unmaskValue(TextSlots.textSlotB0), 0);
            configJson.put(StringUtils.unmaskValue(TextSlots.textSlotC0), false);
            configJson.put(StringUtils.unmaskValue(TextSlots.textSlotD0), false);
            configJson.put(StringUtils.unmaskValue(TextSlots.textSlotE0), false);
            configJson.put(StringUtils.unmaskValue(TextSlots.textSlotF0), false);
            configJson.put(StringUtils.unmaskValue(TextSlots.textSlotG0), 1);
            configJson.put(StringUtils.unmaskValue(TextSlots.textSlotH0), false);
            configJson.put(StringUtils.unmaskValue(TextSlots.textSlotI0), true);
            configJson.put(StringUtils.unmaskValue(TextSlots.textSlotJ0), false);
            // Copies one existing value into another key. If the source key is missing, getString
            // throws, the catch below runs, and the remaining defaults are not written.
            configJson.put(StringUtils.unmaskValue(TextSlots.lowerTextSlotD), configJson.getString(StringUtils.unmaskValue(TextSlots.textSlotK0)));
            configJson.put(StringUtils.unmaskValue(TextSlots.lowerTextSlotI0), StringUtils.unmaskValue(TextSlots.textSlotL));
            configJson.put(StringUtils.unmaskValue(TextSlots.textSlotL0), StringUtils.unmaskValue(TextSlots.textSlotP0));
            // Only this default keeps a value that the decoded config already has.
            if (!configJson.has(StringUtils.unmaskValue(TextSlots.textSlotQ0))) {
                configJson.put(StringUtils.unmaskValue(TextSlots.textSlotQ0), false);
            }
            configJson.put(StringUtils.unmaskValue(TextSlots.lowerTextSlotP0), 20);
            configJson.put(StringUtils.unmaskValue(TextSlots.lowerTextSlotQ0), 25);
            configJson.put(StringUtils.unmaskValue(TextSlots.textSlotR), 25);
        } catch (JSONException jSONException) {
            jSONException.printStackTrace();
        }
    }
}
