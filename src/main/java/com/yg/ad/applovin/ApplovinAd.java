/*
 * Runs AppLovin MAX ads for a game: rewarded video, banners, interstitials and native float icons,
 * and reports impression revenue to analytics through NativeBridge. Application start
 * (doApplication) applies SDK settings, loads remote config and starts the SDK. init stacks
 * overlay containers on the activity and, once the SDK reports ready, luanchPreLoadAd schedules
 * interstitial preloads and creates the reward video wrapper. Each interstitial call runs an
 * auction: showIntersitialAdByConfigsV2 asks every configured unit to load,
 * interstitialLoadSuccess ranks arrivals in interstitialLoadSuccessMap under the current
 * insertAdReqCount, and showBiddingInterstitialAd shows the leader when all units have answered or
 * a timer fires. Banners either walk a configured waterfall or run a timed bidding round. Flags
 * such as maxSdkInit, interstitialIsClear and bannerIsShow tie these callbacks together.
 */
package com.yg.ad.applovin;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.mbridge.msdk.out.reveue.MBridgeRevenueManager;
import com.mbridge.msdk.out.reveue.MBridgeRevenueParamsEntityForMax;

import ad.revenue.TjRevenueReporter;

import com.yg.api.AdCallback;
import com.yg.api.AdConfigListener;
import com.yg.api.AdDelegate;
import com.yg.api.AdProvider;
import com.yg.api.AdViewHost;
import com.yg.cache.CacheStore;
import com.yg.configs.AdConfig;
import com.yg.configs.AdConfigs;
import com.yg.configs.AdEvent;
import com.yg.configs.AdExtras;
import com.yg.configs.AdType;
import com.yg.jni.NativeBridge;
import com.yg.common.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplovinAd implements AdProvider {

    /**
     * Reward video wrapper that showVideo delegates to; initVideo creates it once, on the first
     * SDK-ready preload, and showVideo reports a failure while it is still null.
     */
    private RewardVideoAd ywRewardVideo;
    public String name = "ApplovinAd";
    /**
     * Stored context; many methods cast it to Activity, so init must be given an Activity.
     */
    public Context _app = null;

    /**
     * Game-facing result callback; reward video results go through doFail and doComplete with the
     * tag "Video".
     */
    public AdCallback _iAdListeners = null;

    /**
     * Full-screen overlay that init adds on top of the activity content. The banner, interstitial
     * and icon containers are added to it in that order, so icons draw above interstitials and
     * interstitials above banners.
     */
    private RelativeLayout rootContainer = null;
    private RelativeLayout bannerAdContainer = null;
    private RelativeLayout intersitialAdContainer = null;
    private RelativeLayout iconContainer = null;
    /**
     * Interstitial auction results keyed by call number (insertAdReqCount). In each list, index 0
     * holds the ad with the highest revenue × ecpmDiscount. A null value marks a round that has
     * already been shown or given up. Key insertAdReqCount + 1 collects ads that finish loading
     * while no round is open, so the next call starts with them.
     */
    private Map<Integer, List<BaseInterstitialAd>> interstitialLoadSuccessMap = new HashMap<Integer, List<BaseInterstitialAd>>();
    private Map<Integer, List<BaseInterstitialAd>> bannerLoadSuccessMap = new HashMap<Integer, List<BaseInterstitialAd>>();

    /**
     * Counts showInterstitial calls that get past the SDK and open-round checks. It is compared
     * against first_interstitial_delay_num and is also the key into interstitialLoadSuccessMap.
     */
    int insertAdReqCount = 0;
    int bannerAdReqCount = 0;

    /**
     * Orientation captured once in init; showBanner and setDefaultBannerWidth use it to pick a 320
     * width in landscape and full width otherwise.
     */
    Configuration startConfiguration = null;
    int orientation = 0;

    AppLovinSdkSettings sdkSettings;

    /**
     * Set to true by whichever SDK init listener fires first (doApplication, init or initMaxSdk).
     * Showing and preloading check it before touching MAX.
     */
    boolean maxSdkInit = false;

    /**
     * Daily revenue thresholds; while this is null, reportAdImpressionRevenue(double) stops after
     * updating the D1–D14 totals.
     */
    private double[] thresholdConfig = null;

    /**
     * Waterfall banner entities in config order; initBannerConfig fills it and
     * showBannerAdByConfigs starts at index 0.
     */
    private List<BannerAdEntity> bannerAdEntityList = new ArrayList<>();

    /**
     * Bidding banner entities; biddingBannerLoaded compares their getRevenue values to choose
     * which one to show.
     */
    private List<BiddingBannerEntity> biddingBannerAdEntityList = new ArrayList<>();

    /**
     * Interstitial entities used by the index-based path (initIntersitialAdConfig,
     * showIntersitialAdByConfigs, showIntersitialAdByCount).
     */
    private List<InterstitialConfigEntity> intersitialAdEntityList = new ArrayList<>();

    /**
     * Interstitial units of the auction path, in config order. Its size is the number of answers
     * that completes a round in interstitialLoadSuccess and showBiddingInterstitialAd.
     */
    private List<BaseInterstitialAd> intersitialAdEntityListV2 = new ArrayList<>();

    private List<BaseInterstitialAd> bannerAdEntityListV2 = new ArrayList<>();

    /**
     * Set by setDefaultBannerHeight and setDefaultBannerWidth.
     */
    int location_banner_height = ViewGroup.LayoutParams.WRAP_CONTENT;
    int location_st_banner_width = ViewGroup.LayoutParams.MATCH_PARENT;
    /**
     * True while a showVideo call is waiting for a result. A reward load failure reports doFail
     * once and then clears it, so later retry failures stay silent until the next showVideo.
     */
    private boolean isPlayVideo = true;

    /**
     * While true, showIntersitialAdByConfigsV2 stops issuing further unit requests in the loop.
     */
    public boolean intersitialAdIsShow = false;
    public String location_banner_style = "default";
    /**
     * Batch threshold for reportIndicatorImpressionRevenue: accumulated revenue is sent once it
     * reaches this value.
     */
    private double adImpressionRevenueIndicator = 0.01;
    private AppOpenManager appOpenManager = null;
    public int defaultCacheAdValidateTime = 30 * 60;
    /**
     * Launch number used by getBidInterstitialFirstType and updateInterAdShowCount: 0 on the first
     * launch, 1 on the second, and so on.
     */
    public int appLuanchCount = 0;

    public static Map<String, Long> adRequestTimeMap = new HashMap<>();
    public static Map<String, Object> toponAdObjectMap = new HashMap<>();
    public static Long lastLoadedRewardAdTime = 0L;
    public static Long lastLoadedInterstitialAdTime = 0L;
    public static Long lastLoadedBannerAdTime = 0L;
    /**
     * 20 × 60 × 1000 = 1,200,000 milliseconds.
     */
    public static Long TOPON_AD_VALID_TIME = 20 * 60 * 1000L;
    public static final AtomicBoolean initialized_topon = new AtomicBoolean();
    /**
     * Wall-clock time of the last showInterstitial call that passed every gate. It starts at 0, so
     * the first interval check passes. showBiddingInterstitialAd sets it back to 0 on no fill, so
     * a failed round does not block the next call.
     */
    public long lastShowInterstitial;
    /**
     * Set in doApplication and used as time zero for first_interstitial_delay_time and the
     * init-latency logs.
     */
    long startGameTime;
    int ywId = -1;
    Map statisticsParams = new HashMap();
    Map userInfoMap = null;
    JSONObject userJsonInfo = null;
    /**
     * Exponent for the initMaxSdk backoff; it grows with every call made while the SDK is not
     * ready.
     */
    int initRetryAttempt = 0;
    boolean initSDKShowIntersititialAd = false;
    private boolean isVideo = false;
    /**
     * Set by onUserRewarded; the check posted from onRewardedVideoCompleted reads it 200 ms later
     * to decide whether to report a reward failure.
     */
    private boolean videoIsPlayed = false;

    /**
     * True while a banner is on screen; showBiddingBanner, showConfigBanner and
     * biddingBannerLoaded use it to choose between refreshing and requesting.
     */
    public boolean bannerIsShow = false;
    /**
     * Set by hideBanner and cleared at the start of every showBanner call.
     */
    public boolean bannerIsHide = false;
    String _location = "";
    /**
     * The _cur_banner_ fields hold the layout that showBanner last resolved for _location, either
     * from nativeBannerConfig or from the built-in defaults.
     */
    int _cur_banner_width = ViewGroup.LayoutParams.WRAP_CONTENT;
    int _cur_banner_height = 60;
    int _cur_banner_marginBottom = 0;
    int _cur_banner_marginTop = 0;
    int _cur_banner_marginLeft = 0;
    int _cur_banner_marginRight = 0;
    String _cur_banner_algin = "bottom_center";
    /**
     * Taken from the optional "isTimeRefresh" key in showBanner params. When auto_refresh_enable
     * is configured false, a timer-driven call makes showConfigBanner request a new banner instead
     * of refreshing.
     */
    boolean bannerIsTimerRefresh = false;

    /**
     * Banner layout JSON per location string, filled by initNativeBannerConfigs; a later entry
     * with the same location replaces an earlier one.
     */
    public Map<String, JSONObject> nativeBannerConfig = new HashMap<>();
    public int splash_interval_time = 60;
    /**
     * gameExit returns early while this is true.
     */
    private boolean insertVideoIsPlayIng = false;
    private boolean isExitGameFullScreen = false;

    /**
     * Permissions that checkAndRequestPermissions found not granted; the list is turned into the
     * array for the request.
     */
    private List<String> mNeedRequestPMSList = new ArrayList<>();
    public final int REQUEST_PERMISSIONS_CODE = 100;
    SharedPreferences sharedPreferences;

    /**
     * yyyyMMdd formatter used for the first-launch date, the per-day keys and the day-offset
     * parsing.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

    int report_ad_impression = 1;

    /**
     * Eight event names: indexes 0–6 stand for days 1–7 and index 7 for day 14.
     * reportDayTotalImpressionRevenue sends the current day's event and every later one.
     */
    String[] adRevenueDays = {"AdRevenue_D1", "AdRevenue_D2", "AdRevenue_D3", "AdRevenue_D4", "AdRevenue_D5", "AdRevenue_D6", "AdRevenue_D7", "AdRevenue_D14"};

    /**
     * Banner bidding round state: NONE before the first round, START while loads are outstanding,
     * FINISH once a winner is shown or the round has been settled.
     */
    public enum BiddingStatus {
        NONE, START, FINISH
    }

    /**
     * Time of the last bidding banner round. showBiddingBanner refreshes instead of starting a new
     * round when less than min_refresh_banner_time seconds have passed.
     */
    long lastRequestBiddingBannerTime = 0;
    /**
     * Answers received in the current bidding banner round; the timeout sets it to the list size
     * to force a decision.
     */
    int biddingBannerFinishCount = 0;
    BiddingStatus bannerBiddingStatus = BiddingStatus.NONE;
    public int interisitial_first_index = 0;
    /**
     * True when no interstitial round is open. showIntersitialAdByConfigsV2 sets it false and
     * showBiddingInterstitialAd, or the native-first path, sets it back; while it is false,
     * showInterstitial returns without counting the call.
     */
    boolean interstitialIsClear = true;
    boolean bannerIsClear = true;

    /**
     * Both Handlers are built without a Looper argument, so they post to the Looper of the thread
     * that constructs this object.
     */
    Handler biddingInterstitialAdHandler = new Handler() {
    };
    Handler biddingBannerAdHandler = new Handler() {
    };

    /**
     * Round timeout: it fires interstitial_retry_time seconds (3 by default) after a round opens.
     * If the round is still open, it shows the best ad loaded so far or reports no fill through
     * showBiddingInterstitialAd.
     */
    Runnable biddingInterstitialAdRunnable = new Runnable() {
        @Override
        public void run() {
            Double interstitial_retry_time = 3d;
            if (NativeBridge.hasKey("interstitial_retry_time")) {
                interstitial_retry_time = NativeBridge.getDouble("interstitial_retry_time");
            }
            if (!interstitialIsClear) {
                NativeBridge.log("插屏调用超过：" + Math.round(interstitial_retry_time) + "秒");
                showBiddingInterstitialAd();
            }
        }
    };

    /**
     * Marks a show made under the native-first rule, so that updateInterAdShowCount does not count
     * it toward the two-show cadence.
     */
    boolean bidInterstitialAdNativeIsFirstShow = false;
    /**
     * Marks a native show made under the interstitial_two_show cadence; updateInterAdShowCount
     * then resets the cadence and shows a default interstitial 1.5 s later.
     */
    boolean is_show_tow_interstitial = false;

    /**
     * Holds the delayed first preload from luanchPreLoadAd. preLoadIntersitialAdByConfigsV2
     * cancels and nulls it, so whichever preload runs first drops the other's pending post.
     */
    private Handler delayPreLoadInterstitialHandler = new Handler();
    /**
     * One-shot guard: init and initMaxSdk can both reach luanchPreLoadAd after the SDK is ready.
     */
    private boolean startPreloadAd = false;

    /**
     * Application-level setup: it configures MAX before any SDK start, starts config loading, sets
     * the user id and age flag, and starts SDK init with a 5-second watchdog log.
     */
    @Override
    public void doApplication(Context context) {
        _app = context;
        NativeBridge.launchFlag = false;
        NativeBridge.launchStateFlag = false;
        // From API 28, WebView data directories cannot be shared between processes, so any process
        // other than the main package process gets a directory suffix named after its process
        // name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            if (!context.getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
        // The settings are read before any initializeSdk call, so the extra parameters set here
        // are in place when initialization starts.
        sdkSettings = AppLovinSdk.getInstance(context).getSettings();
        sdkSettings.setExtraParameter("disable_auto_retry_ad_formats", MaxAdFormat.INTERSTITIAL.getLabel());
        sdkSettings.setExtraParameter("disable_auto_retry_ad_formats", MaxAdFormat.REWARDED.getLabel());
        sdkSettings.setExtraParameter("disable_auto_retry_ad_formats", MaxAdFormat.NATIVE.getLabel());
        sdkSettings.setExtraParameter("disable_auto_retry_ad_formats", MaxAdFormat.BANNER.getLabel());
        sdkSettings.setExtraParameter("initialization_delay_ms", "0");
        startGameTime = System.currentTimeMillis();
        NativeBridge.startTime = startGameTime;
        NativeBridge.log(AdConfigs.APPLICATION_START);
        NativeBridge.log(AdConfigs.APPLICATION_SDK_INIT);
        NativeBridge.launchLogFlag = false;
        // Remote config load; on success, channels other than "googleplay" also get initChannel.
        // Failure is ignored.
        NativeBridge.loadConfig(context, new AdConfigListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (!NativeBridge.getConfig().channel.equals("googleplay")) {
                    NativeBridge.initChannel(context);
                }

            }

            @Override
            public void onFailure(JSONObject jsonObject) {

            }
        });
        //设置自定义UID
        AppLovinSdk.getInstance(sdkSettings, context).setUserIdentifier(getAdYwInfo());
        // The age restriction is applied only when the config has the key; otherwise the SDK keeps
        // its default.
        if (NativeBridge.hasKey("age_restricted_user")) {
            AppLovinPrivacySettings.setIsAgeRestrictedUser(NativeBridge.getBoolean("age_restricted_user"), context);
        }
        AppLovinSdk.getInstance(context).setMediationProvider("max");
        // Elapsed time is logged in whole seconds, and only when it is at least 5. Example: ready
        // 7,400 ms after start gives 7400 / 1000 = 7, which is logged as "-7"; 4,900 ms gives 4
        // and nothing is logged.
        AppLovinSdk.getInstance(sdkSettings, context).initializeSdk(new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
                maxSdkInit = true;
                long elapsedMs = System.currentTimeMillis() - startGameTime;
                long seconds = elapsedMs / (1000L);
                if (seconds >= 5) {
                    NativeBridge.log("Application-Max初始化成功-" + seconds);
                }
            }
        });

        // Watchdog: five seconds after start it logs MAX_INIT_TIMEOUT if init has not finished
        // yet. It does not retry; initMaxSdk handles retries.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (maxSdkInit) {

                } else {
                    NativeBridge.log(AdConfigs.MAX_INIT_TIMEOUT);

                }
            }
        }, 5 * 1000);


    }

    @Override
    public void doAttachBaseContext(Context base) {

    }

    @Override
    public void doOnConfigurationChanged(Configuration configuration) {

    }

    @Override
    public void doOnTerminate() {

    }

    @Override
    public void doOnLowMemory() {

    }

    @Override
    public void doOnTrimMemory() {

    }

    /**
     * Activity-level setup: it builds the overlay containers, records launch data, then either
     * starts preloading or issues its own SDK init whose listener starts preloading.
     */
    @Override
    public void init(Context context, AdConfig config, AdCallback callback, AdViewHost viewHost, AdDelegate delegate) {
        _app = context;

        _iAdListeners = callback;

        // The root is added through addContentView, so it overlays the game view at full size.
        rootContainer = new RelativeLayout(context);
        RelativeLayout.LayoutParams rootContainerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ((Activity) context).addContentView(rootContainer, rootContainerParams);

        bannerAdContainer = new RelativeLayout(context);
        RelativeLayout.LayoutParams bannerContainerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The banner container is aligned to the parent's bottom.
        bannerContainerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        intersitialAdContainer = new RelativeLayout(context);
        RelativeLayout.LayoutParams intersitialContainerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        iconContainer = new RelativeLayout(context);
        RelativeLayout.LayoutParams iconContainerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Orientation is sampled once here and is not updated, because doOnConfigurationChanged
        // does nothing.
        startConfiguration = context.getResources().getConfiguration();
        orientation = startConfiguration.orientation;

        // The first-launch date is written only while the stored value is 0, that is, still unset.
        // It is stored as the eight-digit yyyyMMdd number that reportDayTotalImpressionRevenue
        // parses back.
        if (CacheStore.getInt("App_First_Luanch") == 0) {
            CacheStore.putInt("App_First_Luanch", Integer.parseInt(sdf.format(new Date())));
        }
        // appLuanchCount holds the number of earlier launches; the stored value counts this one too
        appLuanchCount = CacheStore.getInt("App_Luanch_Count");
        CacheStore.putInt("App_Luanch_Count", appLuanchCount + 1);

        bannerAdContainer.setLayoutParams(bannerContainerParams);

        // Add order sets z-order: banner first (lowest), then interstitial, then icons on top.
        rootContainer.addView(bannerAdContainer);
        rootContainer.addView(intersitialAdContainer, intersitialContainerParams);
        rootContainer.addView(iconContainer, iconContainerParams);

        // splash_time is stamped here and on every exit, video and interstitial call.
        CacheStore.putLong("splash_time", System.currentTimeMillis());
        NativeBridge.log(AdConfigs.GAME_ACTIVITY_INIT);
        AppLovinSdk.getInstance(context).setMediationProvider("max");
        // If the Application-level init already finished, preloading starts now. Otherwise a
        // second initializeSdk listener starts it; the startPreloadAd guard keeps it to one run.
        if (maxSdkInit) {
            luanchPreLoadAd();
        } else {
            NativeBridge.log(AdConfigs.GAME_ACTIVITY_SDK_INIT);
            AppLovinSdk.getInstance(sdkSettings, context).initializeSdk(new AppLovinSdk.SdkInitializationListener() {
                @Override
                public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
                    maxSdkInit = true;
                    long elapsedMs = System.currentTimeMillis() - startGameTime;
                    long seconds = elapsedMs / (1000L);
                    if (seconds >= 5) {
                        NativeBridge.log("GameActivityInit-Max初始化成功-" + seconds);
                    }
                    luanchPreLoadAd();
                }
            });
        }
    }

    /**
     * One-shot: schedules the first interstitial preload and creates the reward video wrapper. The
     * delay is interstitial_preload_time seconds, 15 by default; a configured value of -1 or less
     * is ignored. Example: 2.5 gives a 2,500 ms delay, and 0 preloads on the next loop pass.
     */
    private void luanchPreLoadAd() {
        if (startPreloadAd) {
            return;
        }
        startPreloadAd = true;

        double interstitial_preload_time = 15;
        if (NativeBridge.hasKey("interstitial_preload_time")) {
            if (NativeBridge.getDouble("interstitial_preload_time") > -1) {
                interstitial_preload_time = NativeBridge.getDouble("interstitial_preload_time");
            }
        }

        // An earlier preLoadIntersitialAdByConfigsV2 call, for example from initNativeBanner,
        // nulls this handler, so it is recreated before posting.
        if (delayPreLoadInterstitialHandler == null) {
            delayPreLoadInterstitialHandler = new Handler();
        }
        delayPreLoadInterstitialHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                preLoadIntersitialAdByConfigsV2();
            }
        }, Math.round(interstitial_preload_time * 1000));
        // initVideo runs only once the SDK is ready, because luanchPreLoadAd is reached only from
        // SDK-ready paths.
        initVideo();
    }

    @Override
    public void doDestroy() {
    }

    @Override
    public void doStart() {
    }

    /**
     * The background flag is cleared on resume and set on stop.
     */
    @Override
    public void doResume() {
        NativeBridge.isBackground = false;
    }


    @Override
    public void doStop() {
        NativeBridge.isBackground = true;
    }


    @Override
    public void doPause() {

    }

    /**
     * Shows a confirm dialog on the UI thread; confirming finishes the activity and cancelling
     * only dismisses. Any error while building the dialog is printed and swallowed.
     */
    public void exitDialog() {
        ((Activity) _app).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(_app);
                    builder.setMessage("确定要退出吗?");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            ((Activity) _app).finish();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Exit handling chosen by exit_ad: 1 shows the dialog and then a full-screen video, 2 shows an
     * interstitial and then the dialog. Any other value only stamps splash_time. A disabled
     * exit_ad, or a playing interstitial video, skips everything. Exceptions are swallowed.
     */
    @Override
    public void gameExit() {
        try {

            if (NativeBridge.isDisabled("exit_ad")) {
                return;
            }
            if (insertVideoIsPlayIng) {
                return;
            }
            CacheStore.putLong("splash_time", System.currentTimeMillis());
            int exit_ad = NativeBridge.getInt("exit_ad");
            switch (exit_ad) {
                case 1:
                    isExitGameFullScreen = true;
                    exitDialog();
                    showFullScreenVideo();
                    break;
                case 2:
                    showInterstitial();
                    exitDialog();
                    break;
            }
        } catch (Exception e) {

        }

    }


    @Override
    public void doRestart() {

    }

    @Override
    public void doNewIntent(Intent paramIntent) {

    }

    public void login() {

    }

    public void share() {

    }

    @Override
    public void gotoYSIntent() {

    }

    @Override
    public void gotoMiniGameIntent() {

    }

    public void loginOut() {

    }

    /**
     * Builds the SDK user identifier: a JSON object with app_id, channel and, when present, uuid,
     * uid and date, URL-encoded as UTF-8. Example: {"app_id":"a","channel":"c"} becomes
     * %7B%22app_id%22%3A%22a%22%2C%22channel%22%3A%22c%22%7D. If a JSON or encoding error occurs,
     * the raw JSON built so far is returned instead.
     */
    public String getAdYwInfo() {
        // The user info map is fetched once and then reused; if the fetch returns null, it is
        // tried again on the next call.
        if (userInfoMap == null) {
            userInfoMap = NativeBridge.getUserInfo(_app);
        }
        userJsonInfo = new JSONObject();
        String app_id = NativeBridge.getConfig().yw_app_id;
        String channel = NativeBridge.getConfig().channel;
        try {
            userJsonInfo.put("app_id", app_id);
            userJsonInfo.put("channel", channel);
            if (userInfoMap != null) {
                if (userInfoMap.containsKey("uuid")) {
                    String uuid = userInfoMap.get("uuid").toString();
                    userJsonInfo.put("uuid", uuid);
                }
                if (userInfoMap.containsKey("uid")) {
                    String uid = userInfoMap.get("uid").toString();
                    // "-1" marks an absent uid or register date, so those fields are left out.
                    // Other values are stored as ints, for example "12345" becomes 12345.
                    if (!uid.equals("-1")) {
                        userJsonInfo.put("uid", Integer.parseInt(uid));
                    }
                }
                if (userInfoMap.containsKey("register_date")) {
                    String register_date = userInfoMap.get("register_date").toString();
                    if (!register_date.equals("-1")) {
                        userJsonInfo.put("date", Integer.parseInt(register_date));
                    }
                }
            }
            return URLEncoder.encode(userJsonInfo.toString(), "utf-8");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return userJsonInfo.toString();
    }


    /**
     * Sets up a MaxRewardedAd for reward_video_pos_id and starts the first load; without that key
     * it does nothing. After each hide or display failure the listener reloads. After a load
     * failure it reports doFail once per showVideo and schedules a backoff reload.
     */
    private void initRewardVideoAd() {
        if (NativeBridge.hasKey("reward_video_pos_id")) {
            final String adUnitId = NativeBridge.getString("reward_video_pos_id");
            rewardedAd = MaxRewardedAd.getInstance(adUnitId, (Activity) _app);
            // MaxRewardedAd.getInstance takes the unit id and the activity; the listener below is
            // the only place that resets videoRetryAttempt.
            rewardedAd.setListener(new MaxRewardedAdListener() {
                @Override
                public void onAdLoaded(final MaxAd ad) {
                    videoRetryAttempt = 0;
                    NativeBridge.trackAdEvent(AdType.REWARD_VIDEO, AdEvent.REQUEST_SUCCESS, new AdExtras(adUnitId));
                    NativeBridge.log(AdConfigs.REWARD_VIDEO_REQUEST_SUCCESS);
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    JSONObject ad_res_json = new JSONObject();
                    try {
                        ad_res_json.put("country", AppLovinSdk.getInstance(_app).getConfiguration().getCountryCode());
                        ad_res_json.put("network_name", ad.getNetworkName());
                        ad_res_json.put("adunit_id", ad.getAdUnitId());
                        ad_res_json.put("adunit_format", ad.getFormat().getLabel());
                        ad_res_json.put("placement", ad.getPlacement());
                        ad_res_json.put("creative_id", ad.getCreativeId());
                        ad_res_json.put("revenue", ad.getRevenue());

                        NativeBridge.trackAdEvent(AdType.REWARD_VIDEO, AdEvent.SHOW_SUCCESS, new AdExtras(adUnitId));
                        NativeBridge.trackAdIdEvent(AdType.REWARD_VIDEO, AdEvent.AD_ID_REQUEST_SUCCESS);
                        NativeBridge.log(AdConfigs.REWARD_VIDEO_SHOW_SUCCESS);
                        NativeBridge.log(AdConfigs.REWARD_VIDEO_CALL_SUCCESS);
                        reportAdDisplay();
                    } catch (JSONException e) {
                    }
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    // Reload immediately after the ad closes, so the next show has an ad ready.
                    rewardedAd.loadAd();
                    NativeBridge.log(AdConfigs.REWARD_VIDEO_REQUEST);
                    NativeBridge.trackAdEvent(AdType.REWARD_VIDEO, AdEvent.REQUEST, new AdExtras(adUnitId));
                }

                @Override
                public void onAdClicked(MaxAd ad) {
                    NativeBridge.trackAdEvent(AdType.REWARD_VIDEO, AdEvent.CLICK, new AdExtras(adUnitId));
                    NativeBridge.log(AdConfigs.REWARD_VIDEO_CLICK);
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    NativeBridge.trackAdEvent(AdType.REWARD_VIDEO, AdEvent.SHOW_FAIL, new AdExtras(adUnitId, error.getCode(), error.getMessage()));
                    // A display failure is reported to the game at once and a reload is started.
                    _iAdListeners.doFail("Video", "No video ads");
                    rewardedAd.loadAd();
                    NativeBridge.log(AdConfigs.REWARD_VIDEO_REQUEST);

                    NativeBridge.log(AdConfigs.REWARD_VIDEO_SHOW_FAIL);

                    NativeBridge.log(AdConfigs.REWARD_VIDEO_CALL_FAIL);
                    NativeBridge.trackAdEvent(AdType.REWARD_VIDEO, AdEvent.REQUEST, new AdExtras(adUnitId));
                }

                @Override
                public void onAdLoadFailed(String failedAdUnitId, MaxError error) {
                    NativeBridge.trackAdEvent(AdType.REWARD_VIDEO, AdEvent.REQUEST_FAIL, new AdExtras(adUnitId, error.getCode(), error.getMessage()));
                    NativeBridge.log(AdConfigs.REWARD_VIDEO_REQUEST_FAIL);

                    // Only a pending showVideo call gets a failure callback; isPlayVideo is
                    // cleared so later retry failures stay silent.
                    if (isPlayVideo) {
                        _iAdListeners.doFail("Video", "No video ads");
                        NativeBridge.log(AdConfigs.REWARD_VIDEO_CALL_FAIL);
                        isPlayVideo = false;
                    }
                    // Retry with exponentially higher delays, capped at 64 seconds
                    videoRetryAttempt++;
                    // Example: failures 1, 2 and 3 wait 2, 4 and 8 seconds; the sixth and every
                    // later failure waits 2^6 = 64 seconds.
                    long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, videoRetryAttempt)));

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            NativeBridge.trackAdEvent(AdType.REWARD_VIDEO, AdEvent.REQUEST, new AdExtras(adUnitId));
                            rewardedAd.loadAd();
                            NativeBridge.log(AdConfigs.REWARD_VIDEO_REQUEST);
                        }
                    }, delayMillis);

                }

                @Override
                public void onRewardedVideoStarted(MaxAd ad) {
                    NativeBridge.log(AdConfigs.REWARD_VIDEO_START);
                }

                @Override
                public void onRewardedVideoCompleted(MaxAd ad) {
                    // Completion waits 200 ms, giving onUserRewarded time to set videoIsPlayed. If
                    // the flag is still false then, a reward failure is tracked and reported to
                    // the game.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!videoIsPlayed) {
                                NativeBridge.trackAdEvent(AdType.REWARD_VIDEO, AdEvent.REWARD_FAIL, new AdExtras(adUnitId));
                                NativeBridge.log(AdConfigs.REWARD_VIDEO_REWARD_FAIL);
                                _iAdListeners.doFail("Video", "The video ad is not finished and cannot be rewarded！");
                            }
                        }
                    }, 200);
                }

                @Override
                public void onUserRewarded(MaxAd ad, MaxReward reward) {
                    videoIsPlayed = true;
                    NativeBridge.trackAdEvent(AdType.REWARD_VIDEO, AdEvent.REWARD_SUCCESS, new AdExtras(adUnitId));
                    NativeBridge.log(AdConfigs.REWARD_VIDEO_REWARD_SUCCESS);
                    _iAdListeners.doComplete("Video");
                }
            });
            // Revenue callback: it reports impression revenue for every paid event. It also logs a
            // named event, through reportRevenue, only for networks whose lower-cased name
            // contains "bidding" or "exchange".
            rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
                @Override
                public void onAdRevenuePaid(MaxAd ad) {

                    double price = ad.getRevenue();
                    reportAdImpressionRevenue(ad);
                    String ad_source = ad.getNetworkName().toLowerCase();
                    String ad_Source = "";
                    ad_Source = ad_source;
                    // Example: a network named "Some Exchange" with revenue 0.0012345 gives
                    // "广告展示价值-reward_video-some exchange-0.0012345".
                    String eventName = "广告展示价值-reward_video-" + ad_Source + "-" + doubleTransitionString(price, 8);
                    if (ad_Source.contains("bidding")) {
                        reportRevenue(eventName);
                    } else if (ad_Source.contains("exchange")) {
                        reportRevenue(eventName);
                    }
                }
            });

            // Load the first ad
            rewardedAd.loadAd();

            NativeBridge.log(AdConfigs.REWARD_VIDEO_REQUEST);
        }
    }

    /**
     * Rewarded ad instance created by initRewardVideoAd; its listener callbacks reference it to
     * reload.
     */
    private MaxRewardedAd rewardedAd;
    /**
     * Backoff exponent for rewarded reloads; reset to 0 on each successful load.
     */
    private int videoRetryAttempt;

    @Override
    public void showFullScreenVideo() {

    }

    public int getNativeInterAdClickCount() {
        return -1;
    }

    @Override
    public void showPrivacyAgreement() {

    }

    public void reportAdDisplay() {

    }

    public void saveNativeInterAdClickCount(int val) {

    }

    public void updateNativeInterAdClickCount() {

    }

    @Override
    public void showNativeMoreGame() {

    }

    @Override
    public void initNativeInterstitial() {

    }

    @Override
    public void showNativeIcon(String params) {
        iconParme = params;
        if (iconContainer != null) {
            iconContainer.setVisibility(View.VISIBLE);
        }
        showNativeFloatIcon(0);
    }

    @Override
    public void showFloatIcon(int x, int y) {

    }

    @Override
    public void hideFloatIcon() {
        if (iconContainer != null) {
            iconContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fails at once if the SDK is not ready. Otherwise it marks a pending video, stamps
     * splash_time and delegates to the wrapper, or fails if initVideo has not run yet.
     */
    @Override
    public void showVideo() {
        if (!maxSdkInit) {
            _iAdListeners.doFail("Video", "No video ads");
            NativeBridge.log("总激励视频调用错误_SDK未初始化成功");
            return;
        }
        isPlayVideo = true;
        CacheStore.putLong("splash_time", System.currentTimeMillis());
        NativeBridge.trackAdIdEvent(AdType.REWARD_VIDEO, AdEvent.AD_ID_REQUEST);
        NativeBridge.log(AdConfigs.REWARD_VIDEO_CALL);
        if (ywRewardVideo != null) {
            ywRewardVideo.show();
        } else {
            NativeBridge.log(AdConfigs.REWARD_VIDEO_NOT_INITIALIZED);
            NativeBridge.log("总激励视频调用错误_激励视频未初始化成功");
            _iAdListeners.doFail("Video", "No video ads");
        }
    }

    /**
     * Counts interstitial shows persistently and logs "ad_impression" once per install when the
     * count reaches report_ad_impression (1 unless configured). Example: with 3, the third show
     * logs and sets the report flag, and later shows do not log again. A value of 0 or less never
     * logs.
     */
    public void reportInterAdSingluarImpressionRevenue() {
        try {
            if (NativeBridge.hasKey("report_ad_impression")) {
                report_ad_impression = NativeBridge.getInt("report_ad_impression");
            }

            int singluar_inter_show_count = CacheStore.getInt("singluar_inter_show_count");
            singluar_inter_show_count += 1;
            CacheStore.putInt("singluar_inter_show_count", singluar_inter_show_count);
            if (CacheStore.getInt("singluar_inter_report_count") == 0) {

                if (report_ad_impression > 0 && singluar_inter_show_count >= report_ad_impression) {
                    CacheStore.putInt("singluar_inter_report_count", 1);
                    NativeBridge.log("ad_impression");
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Interstitial entry point. The gates run in this order: SDK ready, no open round, first-show
     * delay, show interval, first-call count. Only a call that passes every gate records
     * lastShowInterstitial and opens an auction round.
     */
    @Override
    public void showInterstitial() {
        NativeBridge.trackAdIdEvent(AdType.INTERSTITIAL, AdEvent.AD_ID_REQUEST);
        NativeBridge.log(AdConfigs.INTERSTITIAL_CALL);
        // When the SDK is not ready, a backoff init retry is scheduled and the game is told no
        // interstitial is available.
        if (!maxSdkInit) {
            NativeBridge.log("总插屏调用失败_SDK未初始化成功");
            initMaxSdk();
            NativeBridge.trackAdEvent(AdType.INTERSTITIAL, AdEvent.AD_ID_REQUEST_FAIL, new AdExtras(-1, "SDK未初始化成功"));
            NativeBridge.onInterstitialUnavailable();
            return;
        }
        // A call made while a round is still open is dropped without counting, so it does not
        // advance insertAdReqCount.
        if (!interstitialIsClear) {
            return;
        }

        // The count grows before the delay checks, so calls rejected by the time gates still count
        // toward first_interstitial_delay_num.
        insertAdReqCount += 1;
        long curTime = System.currentTimeMillis();


        if (NativeBridge.hasKey("first_interstitial_delay_time")) {
            int interstitial_delay_time = NativeBridge.getInt("first_interstitial_delay_time");
            // Integer seconds since start, with equality rejected. Example: a 30-second limit
            // rejects a call at 30.9 s (30 ≤ 30) and lets one at 31 s through.
            if ((curTime - startGameTime) / 1000 <= interstitial_delay_time) {
                NativeBridge.trackAdEvent(AdType.INTERSTITIAL, AdEvent.AD_ID_REQUEST_FAIL, new AdExtras(-1, "插屏首次展示时间低于" + interstitial_delay_time + "秒"));
                NativeBridge.log("总插屏调用失败_插屏首次展示时间低于" + interstitial_delay_time + "秒");
                return;
            }
        }

        if (NativeBridge.hasKey("interstitial_show_interval")) {
            int interstitial_show_interval_time = NativeBridge.getInt("interstitial_show_interval");
            // lastShowInterstitial is set when a call passes, not when the ad is displayed, so the
            // interval counts from the last accepted request.
            if ((curTime - lastShowInterstitial) / 1000 <= interstitial_show_interval_time) {
                NativeBridge.trackAdEvent(AdType.INTERSTITIAL, AdEvent.AD_ID_REQUEST_FAIL, new AdExtras(-1, "插屏展示间隔时间小于" + interstitial_show_interval_time + "秒"));
                NativeBridge.log("总插屏调用失败_插屏展示间隔时间小于" + interstitial_show_interval_time + "秒");
                return;
            }
        }

        if (NativeBridge.hasKey("first_interstitial_delay_num")) {
            int interstitial_delay_num = NativeBridge.getInt("first_interstitial_delay_num");
            // Example: with 2, calls 1 and 2 are rejected and call 3 proceeds.
            if (insertAdReqCount <= interstitial_delay_num) {
                NativeBridge.trackAdEvent(AdType.INTERSTITIAL, AdEvent.AD_ID_REQUEST_FAIL, new AdExtras(-1, "未达到插屏延时展示次数：" + interstitial_delay_num + "次,当前调用次数" + insertAdReqCount));
                NativeBridge.log("总插屏调用失败_未达到插屏延时展示次数：" + interstitial_delay_num + "次,当前调用次数" + insertAdReqCount);
                return;
            }
        }
        // Recorded before the round opens; showBiddingInterstitialAd sets it back to 0 if the
        // round ends with no fill.
        lastShowInterstitial = curTime;
        try {
            showIntersitialAdByConfigsV2();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves the banner layout for the "location" in params, then starts either a bidding round
     * or the waterfall. Params without "location", or invalid JSON, land in the catch and are only
     * logged.
     */
    @Override
    public void showBanner(String params) {
        // bannerIsHide is cleared even when the SDK is not ready and nothing is shown.
        bannerIsHide = false;
        if (!maxSdkInit) {
            NativeBridge.log("总Banner调用错误_SDK未初始化成功");
            return;
        }
        NativeBridge.trackAdIdEvent(AdType.BANNER, AdEvent.AD_ID_REQUEST);
        NativeBridge.log(AdConfigs.BANNER_CALL);
        try {
            JSONObject jsonObject = new JSONObject(params);
            _location = jsonObject.getString("location");
            // Each configured field falls back to its own default when missing: height 60, width
            // WRAP_CONTENT, margins 0, align "bottom_center".
            if (nativeBannerConfig.containsKey(_location)) {
                JSONObject config_json = nativeBannerConfig.get(_location);
                if (config_json.has("height")) {
                    _cur_banner_height = config_json.getInt("height");
                } else {
                    _cur_banner_height = 60;
                }
                if (config_json.has("width")) {
                    _cur_banner_width = config_json.getInt("width");
                } else {
                    _cur_banner_width = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                if (config_json.has("margin_bottom")) {
                    _cur_banner_marginBottom = config_json.getInt("margin_bottom");
                } else {
                    _cur_banner_marginBottom = 0;
                }

                if (config_json.has("margin_top")) {
                    _cur_banner_marginTop = config_json.getInt("margin_top");
                } else {
                    _cur_banner_marginTop = 0;
                }
                if (config_json.has("margin_left")) {
                    _cur_banner_marginLeft = config_json.getInt("margin_left");
                } else {
                    _cur_banner_marginLeft = 0;
                }

                if (config_json.has("margin_right")) {
                    _cur_banner_marginRight = config_json.getInt("margin_right");
                } else {
                    _cur_banner_marginRight = 0;
                }

                if (config_json.has("align")) {
                    _cur_banner_algin = config_json.getString("align");
                } else {
                    _cur_banner_algin = "bottom_center";
                }

            } else {
                // Without a location config, the width is 320 in landscape and full width
                // otherwise, the height is 60, and the banner sits bottom-centre with no margins.
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    _cur_banner_width = 320;
                } else {
                    _cur_banner_width = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                _cur_banner_height = 60;
                _cur_banner_marginBottom = 0;
                _cur_banner_marginRight = 0;
                _cur_banner_marginLeft = 0;
                _cur_banner_marginTop = 0;
                _cur_banner_algin = "bottom_center";
            }
            // isTimeRefresh keeps its previous value when the key is missing from params.
            if (jsonObject.has("isTimeRefresh")) {
                bannerIsTimerRefresh = jsonObject.getBoolean("isTimeRefresh");
            }
            // The same is_bidding_banner flag also decides, in initNativeBanner, which banner list
            // is built.
            if (NativeBridge.hasKey("is_bidding_banner") && NativeBridge.getBoolean("is_bidding_banner")) {
                showBiddingBanner();
            } else {
                showConfigBanner();
            }

        } catch (Exception e) {
            e.printStackTrace();
            NativeBridge.log("Banner请求调用,出现异常_" + e.getMessage());
        }
    }

    /**
     * Acts only when is_hide_banner is configured true. It hides every entity in both banner lists
     * and clears the container; banner_name is not used.
     */
    @Override
    public void hideBanner(String banner_name) {
        if (NativeBridge.hasKey("is_hide_banner") && NativeBridge.getBoolean("is_hide_banner")) {
            for (BannerAdEntity entity : bannerAdEntityList) {
                entity.hide();
            }
            for (BiddingBannerEntity entity : biddingBannerAdEntityList) {
                entity.hide();
            }
            // Views are removed, not just made invisible, so a later showBanner has to place a
            // banner again.
            if (bannerAdContainer != null && bannerAdContainer.getChildCount() > 0) {
                bannerAdContainer.removeAllViews();
            }
            bannerIsShow = false;
            bannerIsHide = true;
        }
    }

    /**
     * Unlike hideBanner, this only makes the container invisible and keeps its views; it does
     * nothing when the container is empty.
     */
    public void hideDefaultBanner() {
        if (bannerAdContainer != null && bannerAdContainer.getChildCount() > 0) {
            bannerAdContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sets the default banner height to 80.
     */
    private void setDefaultBannerHeight() {
        location_banner_height = 80;
    }

    /**
     * Sets the default banner width: 320 in landscape, full width otherwise.
     */
    private void setDefaultBannerWidth() {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            location_st_banner_width = 320;
        } else {
            location_st_banner_width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    public void hideNativeBanner(int type) {

    }

    /**
     * type is an index into nativeFloatIconList; an index out of range, or a list not built yet,
     * is ignored.
     */
    public void showNativeFloatIcon(int type) {
        if (nativeFloatIconList != null && nativeFloatIconList.size() > type) {
            nativeFloatIconList.get(type).show(iconParme);
        }
    }

    /**
     * Params from the last showNativeIcon call, passed on to the icon's show.
     */
    String iconParme = "";
    String cardName = "";
    /**
     * Static, so it outlives this instance; initNativeFloatIcon replaces it with a new list on
     * each call.
     */
    static List<NativeFloatIcon> nativeFloatIconList = null;

    /**
     * Order matters: location layouts first, then one of the banner lists, then the interstitial
     * units (which start preloading at once), then the float icons.
     */
    @Override
    public void initNativeBanner() {

        initNativeBannerConfigs();
        if (NativeBridge.hasKey("is_bidding_banner") && NativeBridge.getBoolean("is_bidding_banner")) {
            initBiddingBannerConfig();
        } else {
            initBannerConfig();
        }

        // initIntersitialAdConfigV2 ends with a preload, which also cancels the delayed preload
        // scheduled by luanchPreLoadAd.
        initIntersitialAdConfigV2();

        initNativeFloatIcon();

    }

    /**
     * Creates one float icon per entry of native_icon_configs. Each entry must be a string unit
     * id, and its array index becomes the icon index used by showNativeFloatIcon.
     */
    public void initNativeFloatIcon() {
        try {
            nativeFloatIconList = new ArrayList<>();
            if (NativeBridge.hasKey("native_icon_configs") && !StringUtils.isBlank(NativeBridge.getString("native_icon_configs"))) {
                JSONArray native_icon_configs_array = NativeBridge.getJsonArray("native_icon_configs");
                if (native_icon_configs_array != null) {
                    for (int i = 0; i < native_icon_configs_array.length(); i++) {
                        NativeFloatIcon floatIcon = new NativeFloatIcon();
                        // A non-string entry throws ClassCastException; the catch keeps the icons
                        // created before it.
                        String pos_id = (String) native_icon_configs_array.get(i);
                        floatIcon.init(this, (Activity) _app, pos_id, i, iconContainer);
                        nativeFloatIconList.add(floatIcon);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the location-to-layout map from native_banner_configs; every entry needs a "location"
     * string, otherwise the remaining entries are skipped by the catch.
     */
    public void initNativeBannerConfigs() {
        try {
            if (NativeBridge.hasKey("native_banner_configs")) {
                JSONArray native_banner_configs = NativeBridge.getJsonArray("native_banner_configs");
                if (native_banner_configs != null) {
                    for (int i = 0; i < native_banner_configs.length(); i++) {
                        JSONObject config_json = (JSONObject) native_banner_configs.get(i);
                        // A repeated location replaces the earlier entry.
                        nativeBannerConfig.put(config_json.getString("location"), config_json);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the waterfall banner list once, in config order; a second call returns early while
     * the list is non-empty. Each entry gets the unit matching its type ("native", "default" or
     * "native_template"), initialised with its index i and the banner container.
     */
    public void initBannerConfig() {
        try {

            JSONArray array = NativeBridge.getJsonArray("banner_configs");
            if (array != null) {
                // The guard keeps repeated initNativeBanner calls from duplicating entities.
                if (bannerAdEntityList.size() != 0) {
                    return;
                }
                NativeBridge.log("初始化Banner广告配置-size-" + array.length());
                String A = "";
                for (int i = 0; i < array.length(); i++) {
                    BannerAdEntity entity = new BannerAdEntity(ApplovinAd.this);

                    JSONObject item = array.getJSONObject(i);
                    String type = item.getString("type");
                    entity.type = type;

                    // Any other type still adds an entity with its type set but no ad object
                    // attached.
                    if (type.equals("native")) {
                        A += "native,";
                        NativeBannerAd bannerAd = new NativeBannerAd();
                        bannerAd.init(ApplovinAd.this, (Activity) _app, item.getString("id"), i, bannerAdContainer);
                        entity.nativeAd = bannerAd;
                    } else if (type.equals("default")) {
                        A += "default,";
                        DefaultBannerAd bannerAd = new DefaultBannerAd();
                        bannerAd.init(ApplovinAd.this, (Activity) _app, item.getString("id"), i, bannerAdContainer);
                        entity.defaultAd = bannerAd;
                    } else if (type.equals("native_template")) {
                        A += "native_template,";
                        NativeTemplateBannerAd bannerAd = new NativeTemplateBannerAd();
                        bannerAd.init(ApplovinAd.this, (Activity) _app, item.getString("id"), i, bannerAdContainer);
                        entity.templateAd = bannerAd;
                    }
                    bannerAdEntityList.add(entity);
                }
                // Logs the type order without the trailing comma. An empty array makes lastIndexOf
                // return -1, so substring throws and the catch absorbs it after an empty loop.
                NativeBridge.log("初始化Banner广告顺序-All-" + A.substring(0, A.lastIndexOf(",")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the bidding banner list from the same banner_configs. Each entry carries an
     * ecpm_discount (1.0 when missing); only "native" and "default" types get an ad object.
     */
    public void initBiddingBannerConfig() {
        try {

            JSONArray array = NativeBridge.getJsonArray("banner_configs");
            if (array != null) {
                if (bannerAdEntityList.size() != 0) {
                    return;
                }
                NativeBridge.log("初始化竞价Banner广告配置-size-" + array.length());
                String A = "";
                for (int i = 0; i < array.length(); i++) {
                    BiddingBannerEntity entity = new BiddingBannerEntity(ApplovinAd.this);

                    JSONObject item = array.getJSONObject(i);
                    String type = item.getString("type");
                    entity.type = type;

                    // The discount is stored only on entities that receive an ad.
                    double discount = 1.0;
                    if (item.has("ecpm_discount")) {
                        discount = item.getDouble("ecpm_discount");
                    }

                    if (type.equals("native")) {
                        A += "native,";
                        BiddingNativeBannerAd bannerAd = new BiddingNativeBannerAd();
                        bannerAd.init(ApplovinAd.this, (Activity) _app, item.getString("id"), i, bannerAdContainer);
                        entity.nativeAd = bannerAd;
                        entity.ecpmDiscount = discount;
                    } else if (type.equals("default")) {
                        A += "default,";
                        BiddingDefaultBannerAd bannerAd = new BiddingDefaultBannerAd();
                        bannerAd.init(ApplovinAd.this, (Activity) _app, item.getString("id"), i, bannerAdContainer);
                        entity.defaultAd = bannerAd;
                        entity.ecpmDiscount = discount;
                    }
                    // Entities of other types are still added, with no ad attached.
                    biddingBannerAdEntityList.add(entity);
                }

                NativeBridge.log("初始化Banner广告顺序-All-" + A.substring(0, A.lastIndexOf(",")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Index-based interstitial setup. Entities record their config index and optional is_preload
     * flag; after building the list it preloads only index 0.
     */
    public void initIntersitialAdConfig() {
        try {

            JSONArray array = NativeBridge.getJsonArray("interstitial_configs");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    InterstitialConfigEntity entity = new InterstitialConfigEntity(ApplovinAd.this);

                    JSONObject item = array.getJSONObject(i);
                    String type = item.getString("type");
                    entity.index = i;
                    if (item.has("is_preload")) {
                        entity.isPreload = item.getBoolean("is_preload");
                    }
                    entity.type = type;
                    if (type.equals("native")) {

                        NativeInterstitialAd interstitialAd = new NativeInterstitialAd();
                        entity.nativeAd = interstitialAd;
                        interstitialAd.init(ApplovinAd.this, (Activity) _app, item.getString("id"), i, intersitialAdContainer);
                    } else if (type.equals("default")) {
                        DefaultInterstitialAd interstitialAd = new DefaultInterstitialAd();
                        entity.defaultAd = interstitialAd;
                        interstitialAd.init(ApplovinAd.this, (Activity) _app, item.getString("id"), i, intersitialAdContainer);
                    } else if (type.equals("native_template")) {
                        NativeTemplateInterstitialAd interstitialAd = new NativeTemplateInterstitialAd();
                        entity.templateAd = interstitialAd;
                        interstitialAd.init(ApplovinAd.this, (Activity) _app, item.getString("id"), i, intersitialAdContainer);
                    }

                    intersitialAdEntityList.add(entity);
                }
                // Only the first entity is preloaded here; preLoadIntersitialAdByConfigs does
                // nothing until the SDK is ready.
                preLoadIntersitialAdByConfigs(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the auction units. Entries with unknown types are skipped entirely, so the list size
     * equals the number of supported entries, and that size is what completes a round.
     */
    public void initIntersitialAdConfigV2() {
        try {

            JSONArray array = NativeBridge.getJsonArray("interstitial_configs");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    String type = item.getString("type");
                    // Here is_preload defaults to true, so units are preloaded unless the config
                    // turns it off.
                    boolean isPreload = true;
                    if (item.has("is_preload")) {
                        isPreload = item.getBoolean("is_preload");
                    }
                    double discount = 1.0;
                    if (item.has("ecpm_discount")) {
                        discount = item.getDouble("ecpm_discount");
                    }
                    // Each unit is initialised with its config index i and the interstitial
                    // container, and carries its own discount for ranking in addLoadSuccessAd.
                    if (type.equals("native")) {
                        NativeInterstitialAdV2 interstitialAd = new NativeInterstitialAdV2();
                        interstitialAd.ecpmDiscount = discount;
                        interstitialAd.isPreload = isPreload;
                        interstitialAd.init(ApplovinAd.this, (Activity) _app, item.getString("id"), i, intersitialAdContainer);
                        intersitialAdEntityListV2.add(interstitialAd);
                    } else if (type.equals("default")) {
                        DefaultInterstitialAdV2 interstitialAd = new DefaultInterstitialAdV2();
                        interstitialAd.ecpmDiscount = discount;
                        interstitialAd.isPreload = isPreload;
                        interstitialAd.init(ApplovinAd.this, (Activity) _app, item.getString("id"), i, intersitialAdContainer);
                        intersitialAdEntityListV2.add(interstitialAd);
                    } else if (type.equals("native_template")) {
                        TemplateInterstitialAdV2 interstitialAd = new TemplateInterstitialAdV2();
                        interstitialAd.ecpmDiscount = discount;
                        interstitialAd.isPreload = isPreload;
                        interstitialAd.init(ApplovinAd.this, (Activity) _app, item.getString("id"), i, intersitialAdContainer);
                        intersitialAdEntityListV2.add(interstitialAd);
                    }
                }

                // Preloads right after building; if the SDK is not ready yet, this only cancels
                // the delayed preload and returns.
                preLoadIntersitialAdByConfigsV2();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Preloads one entity of the index-based list; an index out of range is ignored.
     */
    public void preLoadIntersitialAdByConfigs(int index) {
        if (!maxSdkInit) {
            return;
        }
        if (!intersitialAdEntityList.isEmpty() && index < intersitialAdEntityList.size()) {
            intersitialAdEntityList.get(index).preload();
        }
    }

    /**
     * Preloads every auction unit marked isPreload. Cancelling the delayed handler first means
     * that whichever of the delayed post or a direct call runs first is the one that preloads.
     */
    public void preLoadIntersitialAdByConfigsV2() {
        if (delayPreLoadInterstitialHandler != null) {
            delayPreLoadInterstitialHandler.removeCallbacksAndMessages(null);
            delayPreLoadInterstitialHandler = null;
        }

        NativeBridge.log(AdConfigs.INTERSTITIAL_PRELOAD);
        // The delayed post has already been cancelled by the time this check returns, so a later
        // preload needs luanchPreLoadAd or another direct call.
        if (!maxSdkInit) {
            NativeBridge.log(AdConfigs.INTERSTITIAL_CALL_FAIL + "_SDK未初始化成功");
            return;
        }
        for (int i = 0; i < intersitialAdEntityListV2.size(); i++) {
            if (intersitialAdEntityListV2.get(i).isPreload) {
                intersitialAdEntityListV2.get(i).preload();
            }
        }
    }

    /**
     * Shows the waterfall entity at index; an index past the end is tracked as a failed call and
     * logged as no fill.
     */
    public void showBannerAdByConfigs(int index) {
        NativeBridge.log("Banner广告轮询-index-" + index);
        if (!bannerAdEntityList.isEmpty() && index < bannerAdEntityList.size()) {
            bannerAdEntityList.get(index).show();
        } else {
            NativeBridge.trackAdIdEvent(AdType.BANNER, AdEvent.AD_ID_REQUEST_FAIL);
            NativeBridge.log(AdConfigs.BANNER_CALL_FAIL);
            NativeBridge.log(AdConfigs.BANNER_NO_FILL);
        }
    }

    /**
     * Starts a bidding banner round unless a banner is showing and the last round began less than
     * min_refresh_banner_time seconds ago (15 by default). In that case it only refreshes.
     * Example: last round at 100 s and a call at 110 s gives 10 < 15, so it refreshes.
     */
    public void showBiddingBanner() {
        long curTime = System.currentTimeMillis();
        long apartTime = (curTime - lastRequestBiddingBannerTime) / 1000;

        long refresh_banner_time = 15;
        if (NativeBridge.hasKey("min_refresh_banner_time")) {
            refresh_banner_time = NativeBridge.getInt("min_refresh_banner_time");
        }
        if (bannerIsShow && apartTime < refresh_banner_time) {
            refrshBannerViewByConfigs();
            return;
        }
        // The round time is recorded only when a new round actually starts.
        lastRequestBiddingBannerTime = curTime;
        NativeBridge.log(AdConfigs.BANNER_REQUEST);


        bannerBiddingStatus = BiddingStatus.START;

        // Removing pending posts cancels an earlier round's timeout, so only this round's timer
        // can force a decision.
        biddingBannerAdHandler.removeCallbacksAndMessages(null);
        for (BiddingBannerEntity entity : biddingBannerAdEntityList) {
            entity.load();
        }


        Double timeout = 15d;

        if (NativeBridge.hasKey("bidding_banner_time_out")) {
            timeout = NativeBridge.getDouble("bidding_banner_time_out");
        }
        // bidding_banner_time_out is in seconds (15 by default); example 7.5 becomes 7,500 ms.
        timeout = timeout * 1000;
        biddingBannerAdHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Setting the count to the list size makes the next biddingBannerLoaded call,
                // which adds one more, pass the completion check and pick the best revenue.
                biddingBannerFinishCount = biddingBannerAdEntityList.size();
                biddingBannerLoaded();
            }
        }, timeout.longValue());


    }


    /**
     * Waterfall banner entry. A timer-driven call with auto_refresh_enable configured false
     * requests from index 0. Otherwise a showing banner is refreshed and a missing one is
     * requested from index 0.
     */
    public void showConfigBanner() {
        if (NativeBridge.hasKey("auto_refresh_enable") && !NativeBridge.getBoolean("auto_refresh_enable") && bannerIsTimerRefresh) {
            NativeBridge.log(AdConfigs.BANNER_REQUEST);
            showBannerAdByConfigs(0);
            return;
        }
        if (bannerIsShow) {
            refrshBannerViewByConfigs();
        } else {
            NativeBridge.log(AdConfigs.BANNER_REQUEST);
            showBannerAdByConfigs(0);
        }

    }

    /**
     * Settles a bidding banner round, once per entity answer and once on timeout. While no banner
     * is showing, the first entity in config order with revenue above 0 is shown at once, not
     * necessarily the highest. Once every entity has answered, the strictly highest raw revenue
     * wins and earlier entries win ties. Example: revenues [0.002, 0.005, 0] pick index 1; all
     * zero logs no fill.
     */
    public void biddingBannerLoaded() {
        // Once a banner is showing, calls that arrive outside a running round are ignored.
        if (bannerBiddingStatus != BiddingStatus.START && bannerIsShow) {
            return;
        }
        biddingBannerFinishCount += 1;
        // When nothing is showing, the round is marked finished and the timeout cancelled before
        // the search. If no entity has revenue yet, the reset count makes the completion check
        // below pass only for an empty list.
        if (!bannerIsShow) {
            bannerBiddingStatus = BiddingStatus.FINISH;
            biddingBannerFinishCount = 0;
            biddingBannerAdHandler.removeCallbacksAndMessages(null);
            for (int i = 0; i < biddingBannerAdEntityList.size(); i++) {
                if (biddingBannerAdEntityList.get(i).getRevenue() > 0) {
                    biddingBannerAdEntityList.get(i).show();
                    return;
                }
            }
        }
        if (biddingBannerFinishCount >= biddingBannerAdEntityList.size()) {
            bannerBiddingStatus = BiddingStatus.FINISH;
            biddingBannerFinishCount = 0;

            biddingBannerAdHandler.removeCallbacksAndMessages(null);

            // Only revenue strictly above 0 can win, so index stays -1 when no entity has filled.
            double maxEcpm = 0;
            int index = -1;
            for (int i = 0; i < biddingBannerAdEntityList.size(); i++) {
                double revenue = biddingBannerAdEntityList.get(i).getRevenue();
                if (revenue > maxEcpm) {
                    maxEcpm = revenue;
                    index = i;
                }
            }
            if (index > -1) {
                biddingBannerAdEntityList.get(index).show();
            } else {
                NativeBridge.trackAdIdEvent(AdType.BANNER, AdEvent.AD_ID_REQUEST_FAIL);
                NativeBridge.log(AdConfigs.BANNER_CALL_FAIL);
                NativeBridge.log(AdConfigs.BANNER_NO_FILL);
            }
        }
    }

    /**
     * Closes the current interstitial round and shows an ad. It cancels the timeout, takes the
     * ranked list for this call, and on no fill notifies the game and resets lastShowInterstitial.
     * Otherwise the native-first rule or the two-show cadence may choose a native ad; failing
     * both, the head of the list (highest revenue × discount) is shown.
     */
    public void showBiddingInterstitialAd() {
        interstitialIsClear = true;
        biddingInterstitialAdHandler.removeCallbacks(biddingInterstitialAdRunnable);
        // The list is read before any path nulls the map entry, because each path marks the round
        // consumed.
        List<BaseInterstitialAd> ads = interstitialLoadSuccessMap.get(insertAdReqCount);

        is_show_tow_interstitial = false;
        NativeBridge.log(AdConfigs.BIDDING_INTERSTITIAL_START);

        // An empty or already-consumed round counts as no fill.
        if (ads == null || ads.size() == 0) {
            NativeBridge.log(AdConfigs.BIDDING_INTERSTITIAL_NO_FILL);
            NativeBridge.log(AdConfigs.INTERSTITIAL_NO_FILL);
            interstitialLoadSuccessMap.put(insertAdReqCount, null);
            // Resetting the interval base lets the next showInterstitial call pass the interval
            // gate right away.
            lastShowInterstitial = 0;
            NativeBridge.onInterstitialUnavailable();
            return;
        }

        String is_first_type = getBidInterstitialFirstType();
        if (is_first_type.equals("native") && containsNativeAd(ads)) {
            bidInterstitialAdNativeIsFirstShow = true;
            // showBiddingInterstitialAdByType reads the map entry, so it must run before the entry
            // is set to null on the next line.
            showBiddingInterstitialAdByType("native");
            interstitialLoadSuccessMap.put(insertAdReqCount, null);
            return;
        }

        // The cadence applies only when every unit answered in this round. With
        // interstitial_two_show N, it fires when (tow_interstitial_show_count + 1) % (N + 1) == 0.
        // Example: N = 2 fires when the count is 2, 5, 8 and so on; updateInterAdShowCount then
        // resets the count and follows with a default ad.
        if (interstitialLoadSuccessMap.get(insertAdReqCount) != null && interstitialLoadSuccessMap.get(insertAdReqCount).size() == intersitialAdEntityListV2.size()) {
            if (NativeBridge.hasKey("interstitial_two_show")) {
                int interstitial_two_show = NativeBridge.getInt("interstitial_two_show");
                if ((tow_interstitial_show_count + 1) % (interstitial_two_show + 1) == 0) {
                    is_show_tow_interstitial = true;
                    showBiddingInterstitialAdByType("native");
                    interstitialLoadSuccessMap.put(insertAdReqCount, null);
                    return;
                }
            }
        }

        // The round is consumed before the show, so load callbacks that arrive later go to the
        // next call's key.
        interstitialLoadSuccessMap.put(insertAdReqCount, null);
        bidInterstitialAdNativeIsFirstShow = false;
        String log_name = "插屏竞价-";
        String comp_result = "->";
        String result = "";
        // Formats each candidate's eCPM as revenue × 1000 with six digits, together with its
        // discount (or 无 when 1.0). Example: revenue 0.0042 gives ecpm 4.2.
        for (int i = 0; i < ads.size(); i++) {
            String extra_result = "";
            String discount_txt = "无";

            if (ads.get(i).ecpmDiscount != 1.0) {
                discount_txt = ads.get(i).ecpmDiscount + "";
            }

            if (ads.get(i) instanceof DefaultInterstitialAdV2) {
                extra_result += "默认插屏:#ecpm=" + StringUtils.formatDouble(ads.get(i).maxAd.getRevenue() * 1000, 6) + " #discount=" + discount_txt;
                log_name += "默认-";
                if (i == 0) {
                    comp_result += "默认>胜出";
                }

            } else if (ads.get(i) instanceof NativeInterstitialAdV2) {
                extra_result += "自渲染插屏:" + StringUtils.formatDouble(ads.get(i).maxAd.getRevenue() * 1000, 6) + " #discount=" + discount_txt;
                log_name += "原生-";
                if (i == 0) {
                    comp_result += "原生>胜出";
                }

            } else if (ads.get(i) instanceof TemplateInterstitialAdV2) {
                extra_result += "模版插屏插屏:" + StringUtils.formatDouble(ads.get(i).maxAd.getRevenue() * 1000, 6) + " #discount=" + discount_txt;
                log_name += "模版-";
                if (i == 0) {
                    comp_result += "模版>胜出";
                }

            }
            result += extra_result + ",";
        }
        NativeBridge.log(AdConfigs.BIDDING_INTERSTITIAL_SHOW);
        // The head of the list is the highest revenue × ecpmDiscount, as kept by addLoadSuccessAd.
        ads.get(0).show();
    }

    /**
     * Shows the first ad of the requested type in ranked order, so the best-ranked one of that
     * type. Only "native" and "default" are matched; if none matches, nothing is shown.
     */
    public void showBiddingInterstitialAdByType(String type) {
        List<BaseInterstitialAd> ads = interstitialLoadSuccessMap.get(insertAdReqCount);

        for (int i = 0; i < ads.size(); i++) {
            if (type.equals("native") && ads.get(i) instanceof NativeInterstitialAdV2) {
                ads.get(i).show();
                return;
            } else if (type.equals("default") && ads.get(i) instanceof DefaultInterstitialAdV2) {
                ads.get(i).show();
                return;
            }
        }
    }

    /**
     * Reports whether any ad in the list is a native interstitial.
     */
    private boolean containsNativeAd(List<BaseInterstitialAd> ads) {
        for (BaseInterstitialAd ad : ads) {
            if (ad instanceof NativeInterstitialAdV2) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the index-based entity at interisitial_first_index, which updateIntersitialAdFirst
     * rotates.
     */
    public void showIntersitialAdByCount() {
        if (!intersitialAdEntityList.isEmpty() && interisitial_first_index < intersitialAdEntityList.size()) {
            intersitialAdEntityList.get(interisitial_first_index).show();
        }
    }

    /**
     * Index-based show; an index out of range is tracked as a failed call.
     */
    public void showIntersitialAdByConfigs(int index) {
        if (!intersitialAdEntityList.isEmpty() && index < intersitialAdEntityList.size()) {
            intersitialAdEntityList.get(index).show();
        } else {
            NativeBridge.trackAdIdEvent(AdType.INTERSTITIAL, AdEvent.AD_ID_REQUEST_FAIL);
            NativeBridge.log(AdConfigs.INTERSTITIAL_CALL_FAIL);

        }
    }

    /**
     * Opens an auction round for the current call: it marks the round open, makes sure a result
     * list exists, asks each unit to request, and arms the timeout.
     */
    public void showIntersitialAdByConfigsV2() {
        interstitialIsClear = false;
        // A list may already exist here: ads that loaded while no round was open were stored under
        // the previous count + 1, which is the value showInterstitial just advanced
        // insertAdReqCount to.
        if (!interstitialLoadSuccessMap.containsKey(insertAdReqCount)) {
            interstitialLoadSuccessMap.put(insertAdReqCount, new ArrayList<>());
        }
        // Units are requested in config order; the loop stops early once intersitialAdIsShow
        // becomes true.
        for (int i = 0; i < intersitialAdEntityListV2.size(); i++) {
            if (intersitialAdIsShow) {
                break;
            }
            intersitialAdEntityListV2.get(i).request();
        }

        Double interstitial_retry_time = 3d;
        if (NativeBridge.hasKey("interstitial_retry_time")) {
            interstitial_retry_time = NativeBridge.getDouble("interstitial_retry_time");
        }
        interstitial_retry_time = interstitial_retry_time * 1000;
        // interstitial_retry_time is in seconds; example 2.5 gives Math.round(2500.0) = 2500 ms.
        biddingInterstitialAdHandler.postDelayed(biddingInterstitialAdRunnable, Math.round(interstitial_retry_time));
    }

    /**
     * Round-robin over the index-based list. Example with three entities: 0 → 1 → 2 → 0; an empty
     * list leaves the index alone.
     */
    public void updateIntersitialAdFirst() {
        if (!intersitialAdEntityList.isEmpty()) {
            interisitial_first_index += 1;
            if (interisitial_first_index >= intersitialAdEntityList.size()) {
                interisitial_first_index = 0;
            }
        }
    }

    /**
     * Refreshes every entity of both banner lists; the list not used in this session is normally
     * empty.
     */
    public void refrshBannerViewByConfigs() {
        for (int i = 0; i < bannerAdEntityList.size(); i++) {
            bannerAdEntityList.get(i).refresh();
        }

        for (int i = 0; i < biddingBannerAdEntityList.size(); i++) {
            biddingBannerAdEntityList.get(i).refresh();
        }
    }

    /**
     * Formats with the default locale, without grouping, and with at most maxFractionDigits
     * digits, dropping trailing zeros. Example: 0.000012345678 with 8 gives "0.00001235", and 1.5
     * gives "1.5". The decimal separator follows the device locale.
     */
    public static String doubleTransitionString(double value, int maxFractionDigits) {
        NumberFormat nf = NumberFormat.getInstance();
        nf.setGroupingUsed(false);
        // NumberFormat rounds half-even at the last kept digit.
        nf.setMaximumFractionDigits(maxFractionDigits);
        return nf.format(value);
    }

    /**
     * Creates the reward video wrapper once. It is initialised only when reward_video_pos_id is
     * configured; otherwise the wrapper exists but showVideo calls show on an uninitialised
     * instance.
     */
    public void initVideo() {
        if (ywRewardVideo == null) {
            ywRewardVideo = new RewardVideoAd();
            if (NativeBridge.hasKey("reward_video_pos_id")) {
                ywRewardVideo.init(((Activity) _app), ApplovinAd.this, NativeBridge.getString("reward_video_pos_id"));
            }
        }
    }

    /**
     * Collects the ungranted permissions among four fixed ones and requests them in one dialog
     * with code 100; the result reaches the activity's onRequestPermissionsResult.
     */
    public void checkAndRequestPermissions() {
        if (ContextCompat.checkSelfPermission(_app, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (ContextCompat.checkSelfPermission(_app, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(_app, Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.INTERNET);
        }
        if (ContextCompat.checkSelfPermission(_app, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        // No request is made when everything is already granted.
        if (mNeedRequestPMSList.size() != 0) {
            String[] permissions = new String[mNeedRequestPMSList.size()];
            mNeedRequestPMSList.toArray(permissions);
            ActivityCompat.requestPermissions((Activity) _app,
                    permissions, REQUEST_PERMISSIONS_CODE);
        }
    }

    /**
     * Schedules a backoff SDK init while the SDK is not ready. The delay is 2^min(6, attempt)
     * seconds: 2, 4, 8 … and 64 from the sixth call on. Every call schedules its own attempt, so
     * repeated interstitial calls can queue several.
     */
    public void initMaxSdk() {
        if (!maxSdkInit) {
            initRetryAttempt++;
            long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, initRetryAttempt)));

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A queued attempt is skipped if an earlier one already succeeded.
                    if (maxSdkInit) {
                        return;
                    }
                    NativeBridge.log(AdConfigs.MAX_INIT_RETRY);
                    AppLovinSdk.getInstance(sdkSettings, _app).initializeSdk(new AppLovinSdk.SdkInitializationListener() {
                        @Override
                        public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
                            // Several queued inits can complete; only the first one to get here
                            // sets the flags and starts preloading.
                            if (maxSdkInit) {
                                return;
                            }
                            long curtime = System.currentTimeMillis();
                            long elapsedMs = curtime - startGameTime;
                            long seconds = elapsedMs / (1000L);
                            if (seconds >= 5) {
                                NativeBridge.log("插屏触发-Max初始化成功-" + seconds);
                            }

                            maxSdkInit = true;
                            initSDKShowIntersititialAd = true;
                            // AppLovin SDK is initialized, start loading ads
                            luanchPreLoadAd();
                        }
                    });
                }
            }, delayMillis);
        }
    }

    /**
     * Logs the revenue event name only when is_report_revenue is configured true.
     */
    public void reportRevenue(String eventName) {
        if (NativeBridge.hasKey("is_report_revenue") && NativeBridge.getBoolean("is_report_revenue")) {

            NativeBridge.log(eventName);
        }
    }

    /**
     * Returns "native" while native interstitials still have quota, and "default" otherwise. It
     * needs native_interstitial_first above 0 and native_interstitial_first_type set. Type 0 uses
     * key "0" on the first launch only, type 1 keys by launch number, type 2 by yyyyMMdd day.
     * Native wins while the stored show count for the key is below native_interstitial_first.
     * Example: type 2 with 2 gives the first two native shows of a day priority; the third call
     * returns "default".
     */
    private String getBidInterstitialFirstType() {
        if (NativeBridge.hasKey("native_interstitial_first_type") && NativeBridge.hasKey("native_interstitial_first") && NativeBridge.getInt("native_interstitial_first") > 0) {
            String key = "";
            int native_interstitial_first = NativeBridge.getInt("native_interstitial_first");
            int native_interstitial_first_type = NativeBridge.getInt("native_interstitial_first_type");
            // Any other type leaves the key empty, which yields "default".
            switch (native_interstitial_first_type) {
                case 0:
                    if (appLuanchCount == 0) {
                        key = "0";
                    }
                    break;
                case 1:
                    key = appLuanchCount + "";
                    break;
                case 2:
                    key = sdf.format(new Date());
                    break;
            }
            // The counts read here are the ones updateInterAdShowCount writes under the same key
            // rules.
            if (!key.isEmpty() && getNativeInterAdShowCount(key) < native_interstitial_first) {
                return "native";
            }
        }
        return "default";
    }

    /**
     * Sends MAX revenue to the MBridge revenue manager only when mtg_report_roas is true (off by
     * default) and a stored device GAID is present that is neither "false" nor blank.
     */
    public void reportMtgRevenue(MaxAd maxAd) {
        boolean mtg_report_roas = false;
        if (NativeBridge.hasKey("mtg_report_roas")) {
            mtg_report_roas = NativeBridge.getBoolean("mtg_report_roas");
        }
        if (mtg_report_roas) {
            String devive_gaid = CacheStore.getString("device_gaid");
            // "false" is treated as a stored marker for no GAID, the same as blank.
            if (!devive_gaid.equals("false") && !StringUtils.isBlank(devive_gaid)) {
                MBridgeRevenueParamsEntityForMax entity = new MBridgeRevenueParamsEntityForMax("Singular", devive_gaid);
                entity.setMaxAdInfo(maxAd.toString(), maxAd.getWaterfall().toString());
                entity.setMaxRevenueInfo(maxAd.getRevenuePrecision(), maxAd.getRevenue());
                MBridgeRevenueManager.track(_app, entity);
            }
        }
    }

    /**
     * Sends a "singular_revenue" event with the ad revenue unless singular_report_roas is
     * configured false.
     */
    public void reportSingularRevenue(MaxAd maxAd) {
        boolean singular_report_roas = true;
        if (NativeBridge.hasKey("singular_report_roas")) {
            singular_report_roas = NativeBridge.getBoolean("singular_report_roas");
        }
        if (singular_report_roas) {
            Bundle bundle = new Bundle();
            double revenue = maxAd.getRevenue();
            bundle.putDouble("revenue", revenue);
            Map bundleMap = new HashMap();
            bundleMap.put("bundle", bundle);
            NativeBridge.trackEvent("singular_revenue", bundleMap);
        }
    }

    /**
     * Fans one paid impression out to several reporters: it sends two analytics events with the
     * same params, then the MBridge, singular and TjRevenueReporter paths. It then adds the
     * revenue to a running total in SharedPreferences and emits Total_Ads_Revenue_001 once that
     * reaches 0.01.
     */
    public void reportAdImpressionRevenue(MaxAd maxAd) {
        try {
            double revenue = maxAd.getRevenue();
            Bundle params = new Bundle();
            params.putString("ad_platform", "appLovin");
            params.putString("ad_source", maxAd.getNetworkName());
            params.putString("ad_format", maxAd.getFormat().getDisplayName());
            params.putString("ad_unit_name", maxAd.getAdUnitId());
            params.putDouble("value", revenue);
            params.putString("currency", "USD");
            Map paramMap = new HashMap();
            paramMap.put("bundle", params);
            NativeBridge.trackEvent("ad_impression", paramMap);
            NativeBridge.trackEvent("Ad_Impression_Revenue", paramMap);
            reportMtgRevenue(maxAd);
            reportSingularRevenue(maxAd);
            TjRevenueReporter.reportMaxDetail(maxAd);
            // 计算累计
            SharedPreferences totalReportPres = _app.getApplicationContext().getSharedPreferences("TaichiTroasCache", Context.MODE_PRIVATE);
            SharedPreferences.Editor totalReportEdit = totalReportPres.edit();
            // The running total is a float, so very small revenues add up with float precision.
            float totalAdRevenue = totalReportPres.getFloat("TaichiTroasCache", 0f);
            totalAdRevenue = (float) (totalAdRevenue + revenue);
            double adImpressionRoasIndicator = 0.01;
            // Example: 0.004 then 0.003 leaves 0.007 stored; a further 0.005 makes 0.012 ≥ 0.01,
            // which is reported and the total reset to 0.
            if (totalAdRevenue >= adImpressionRoasIndicator) {
                Bundle troasPramas = new Bundle();
                troasPramas.putDouble("value", totalAdRevenue);
                troasPramas.putString("currency", "USD");
                paramMap.put("bundle", troasPramas);
                NativeBridge.trackEvent("Total_Ads_Revenue_001", paramMap);
                totalReportEdit.putFloat("TaichiTroasCache", 0f);
            } else {
                totalReportEdit.putFloat("TaichiTroasCache", totalAdRevenue);
            }
            totalReportEdit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends Ad_Impression_Revenue with caller-built params and feeds the indicator batch.
     */
    public void reportAdImpressionRevenue(double revenue, Bundle params) {
        Map paramMap = new HashMap();
        paramMap.put("bundle", params);
        NativeBridge.trackEvent("Ad_Impression_Revenue", paramMap);
        reportIndicatorImpressionRevenue(revenue);
    }

    /**
     * Daily pipeline: the D1–D14 totals are always updated. With thresholdConfig set, it also adds
     * to a per-day total (key yyyyMMdd plus suffix), reports threshold crossings and feeds the
     * batch total.
     */
    public void reportAdImpressionRevenue(double revenue) {
        String current_day = sdf.format(new Date());
        reportDayTotalImpressionRevenue(current_day, revenue);

        if (thresholdConfig == null) {
            return;
        }
        // The key changes every day, so each day's total starts from whatever CacheStore returns
        // for an unseen key.
        String key = current_day + "-TaichitCPAOnedayAdRevenueCache";
        float previousDayRevenue = CacheStore.getFloat(key);
        float dayTotalRevenue = (float) (previousDayRevenue + revenue);
        CacheStore.putFloat(key, dayTotalRevenue);

        // Previous and new totals are passed so that a threshold fires only in the call that
        // crosses it.
        LogTaichiTcpaFirebaseAdRevenueEvent(previousDayRevenue, dayTotalRevenue);

        reportCountTotalImpressionRevenue(revenue);
    }

    // 当日收益跨过阈值时上报对应档位
    private void LogTaichiTcpaFirebaseAdRevenueEvent(float previousRevenue, float currentRevenue) {
        // A threshold fires when the previous total is below it and the new one reaches it, so
        // each fires at most once per day. One large revenue can cross several and fire each.
        // Example: thresholds [0.1, 0.2, 0.3], previous 0.15 and current 0.25 fire only index 1,
        // named Top40Percent.
        for (int i = 0; i < thresholdConfig.length; i++) {
            if (previousRevenue < thresholdConfig[i] && currentRevenue >= thresholdConfig[i]) {
                Bundle params = new Bundle();
                params.putDouble("value", thresholdConfig[i]);
                params.putString("currency", "USD");
                String eventName;
                // Indexes 0–3 map to Top50, Top40, Top30 and Top20; index 4 and above all use
                // Top10.
                switch (i) {
                    case 0:
                        eventName = "AdLTV_OneDay_Top50Percent";
                        break;
                    case 1:
                        eventName = "AdLTV_OneDay_Top40Percent";
                        break;
                    case 2:
                        eventName = "AdLTV_OneDay_Top30Percent";
                        break;
                    case 3:
                        eventName = "AdLTV_OneDay_Top20Percent";
                        break;
                    default:
                        eventName = "AdLTV_OneDay_Top10Percent";
                        break;
                }
                Map paramMap = new HashMap();
                paramMap.put("bundle", params);
                NativeBridge.trackEvent(eventName, paramMap);
            }
        }
    }

    /**
     * Sends Total_Ads_Revenue_001 with the given total and no currency field.
     */
    private void LogTaichiTroasFirebaseAdRevenueEvent(float totalAdRevenue) {
        Bundle params = new Bundle();
        params.putDouble("value", totalAdRevenue);
        Map paramMap = new HashMap();
        paramMap.put("bundle", params);
        NativeBridge.trackEvent("Total_Ads_Revenue_001", paramMap);
    }

    // D1-D14
    private void reportDayTotalImpressionRevenue(String current_day, double revenue) {
        // Math.round absorbs days that are 23 or 25 hours long around daylight-saving changes, so
        // the division yields a whole day count.
        try {
            // The day offset is the number of calendar days between the stored yyyyMMdd
            // first-launch date and today. Revenue is added only while the difference is below 14.
            int day = (int) Math.round((sdf.parse(current_day).getTime() - sdf.parse(String.valueOf(CacheStore.getInt("App_First_Luanch"))).getTime()) / (double) TimeUnit.DAYS.toMillis(1));
            if (day < 14) {
                float totalAdRevenue = CacheStore.getFloat("TotalAdRevenueCache");
                totalAdRevenue = (float) (totalAdRevenue + revenue);
                CacheStore.putFloat("TotalAdRevenueCache", totalAdRevenue);
                Bundle params = new Bundle();
                params.putDouble("value", totalAdRevenue);
                // Days 7–13 clamp to index 7, so only the D14 event fires then. Example: day 2
                // (the third day) fires D3–D7 and D14 with the cumulative total.
                if (day > 6) {
                    day = 7;
                }
                Map paramMap = new HashMap();
                paramMap.put("bundle", params);
                for (int i = day; i < adRevenueDays.length; i++) {
                    NativeBridge.trackEvent(adRevenueDays[i], paramMap);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 累计收益
    private void reportCountTotalImpressionRevenue(double revenue) {
        // Batches revenue in CacheStore and reports once the total reaches 0.01, then resets; the
        // same rule as the SharedPreferences total, but with separate storage.
        float totalAdRevenue = CacheStore.getFloat("TaichiTroasCache");
        totalAdRevenue = (float) (totalAdRevenue + revenue);
        if (totalAdRevenue >= 0.01) {
            LogTaichiTroasFirebaseAdRevenueEvent(totalAdRevenue);
            CacheStore.putFloat("TaichiTroasCache", 0f);
        } else {
            CacheStore.putFloat("TaichiTroasCache", totalAdRevenue);
        }
    }

    // 指标-收益
    private void reportIndicatorImpressionRevenue(double revenue) {
        // Batches revenue under IndicatorAdRevenueCache and sends Total_Ads_Revenue when the sum
        // reaches adImpressionRevenueIndicator (0.01), then resets to 0.
        try {
            float totalAdRevenue = CacheStore.getFloat("IndicatorAdRevenueCache");
            totalAdRevenue = (float) (totalAdRevenue + revenue);

            if (totalAdRevenue >= adImpressionRevenueIndicator) {
                Bundle params = new Bundle();
                params.putDouble("value", totalAdRevenue);
                Map paramMap = new HashMap();
                paramMap.put("bundle", params);
                NativeBridge.trackEvent("Total_Ads_Revenue", paramMap);
                CacheStore.putFloat("IndicatorAdRevenueCache", 0f);
            } else {
                CacheStore.putFloat("IndicatorAdRevenueCache", totalAdRevenue);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void countIntersititialAdShow() {
    }

    /**
     * Receives a loaded auction unit. While a round is open, the ad is ranked into the current
     * list: a default ad under the default-first rule triggers an immediate show of the list head,
     * and a native ad under the native-first rule closes the round and shows itself. The round is
     * also settled once every unit has answered. With no open round, the ad is kept under the next
     * call's key.
     */
    public void interstitialLoadSuccess(BaseInterstitialAd ad) {
        // A null entry means this round was already shown or gave up, so a late ad is saved for
        // the next call.
        if (!interstitialIsClear && interstitialLoadSuccessMap.get(insertAdReqCount) != null) {

            String is_first_type = getBidInterstitialFirstType();

            // The contains check keeps a unit from entering the same list twice if it reports more
            // than once.
            boolean isContain = interstitialLoadSuccessMap.get(insertAdReqCount).contains(ad);
            if (!isContain) {
                addLoadSuccessAd(insertAdReqCount, ad);
                // showBiddingInterstitialAd shows the list head, which can be a higher-ranked
                // native ad rather than this default one.
                if (ad instanceof DefaultInterstitialAdV2) {
                    if (is_first_type.equals("default")) {
                        showBiddingInterstitialAd();
                    }
                    return;
                } else if (ad instanceof NativeInterstitialAdV2) {

                    // Native-first skips the auction: the round is closed, the timeout cancelled
                    // and the entry marked consumed before this ad is shown.
                    if (is_first_type.equals("native")) {
                        interstitialIsClear = true;
                        biddingInterstitialAdHandler.removeCallbacks(biddingInterstitialAdRunnable);
                        interstitialLoadSuccessMap.put(insertAdReqCount, null);
                        bidInterstitialAdNativeIsFirstShow = true;
                        ad.show();
                        return;
                    }
                } else if (ad instanceof TemplateInterstitialAdV2) {

                }
            }
            // When the list holds one ad per configured unit, nothing else can arrive, so the
            // round is settled without waiting for the timeout.
            if (interstitialLoadSuccessMap.get(insertAdReqCount) != null && interstitialLoadSuccessMap.get(insertAdReqCount).size() == intersitialAdEntityListV2.size()) {
                showBiddingInterstitialAd();
            }
        } else {

            // showInterstitial advances insertAdReqCount to this key, so these ads are the
            // starting list of the next round.
            if (!interstitialLoadSuccessMap.containsKey(insertAdReqCount + 1)) {
                interstitialLoadSuccessMap.put(insertAdReqCount + 1, new ArrayList<BaseInterstitialAd>());
            }
            if (!interstitialLoadSuccessMap.get(insertAdReqCount + 1).contains(ad)) {
                addLoadSuccessAd(insertAdReqCount + 1, ad);
            }
        }
    }

    /**
     * Adds an ad keeping the highest revenue × ecpmDiscount at index 0; entries after the head are
     * not sorted. Example: head A 0.004×1.0, then B 0.005×0.7 = 0.0035 is appended, then C
     * 0.006×1.0 becomes head with A moved to the end: [C, B, A]. A missing list throws, and the
     * catch logs it.
     */
    private void addLoadSuccessAd(int key, BaseInterstitialAd ad) {

        try {
            List<BaseInterstitialAd> list = interstitialLoadSuccessMap.get(key);
            if (list.size() > 0) {

                BaseInterstitialAd last = list.get(0);
                double last_ecpm = last.maxAd.getRevenue() * last.ecpmDiscount;

                double new_ecpm = ad.maxAd.getRevenue() * ad.ecpmDiscount;
                // Only a strictly higher head keeps its place; on a tie the new ad becomes head.
                if (last_ecpm > new_ecpm) {
                    list.add(ad);
                } else {
                    list.set(0, ad);
                    list.add(last);
                }
            } else {
                list.add(ad);
            }
            for (int i = 0; i < list.size(); i++) {

            }
            interstitialLoadSuccessMap.put(key, list);
        } catch (Exception e) {
            e.printStackTrace();
            NativeBridge.log("加载成功后添加到价格缓存产生异常：" + e.getMessage());
        }
    }

    /**
     * Called with the type of the interstitial just shown. It advances the two-show cadence for
     * ordinary shows, and for native shows it bumps the persistent per-key count read by
     * getBidInterstitialFirstType. After a two-show native, it resets the cadence and shows the
     * first default unit 1.5 s later.
     */
    public void updateInterAdShowCount(String ad_type) {
        // Native-first and two-show shows are left out, so only ordinary auction shows advance the
        // cadence.
        if (!bidInterstitialAdNativeIsFirstShow && !is_show_tow_interstitial) {
            tow_interstitial_show_count++;
        }
        // The key rules below match getBidInterstitialFirstType, so the counts written here are
        // the ones that rule later reads.
        if (ad_type.equals("native")) {

            if (NativeBridge.hasKey("native_interstitial_first_type")) {
                String key = "";


                int native_interstitial_first_type = NativeBridge.getInt("native_interstitial_first_type");
                switch (native_interstitial_first_type) {
                    case 0:
                        if (appLuanchCount == 0) {
                            key = "0";
                        }
                        break;
                    case 1:
                        key = appLuanchCount + "";
                        break;
                    case 2:
                        key = sdf.format(new Date());
                        break;
                }
                // Type 0 after the first launch, or an unknown type, leaves the key empty and
                // counts nothing.
                if (!key.isEmpty()) {
                    int count = getNativeInterAdShowCount(key);
                    saveNativeInterAdShowCount(count + 1, key);
                }
            }

            // The follow-up shows the first default unit in config order, 1,500 ms after the
            // native one.
            if (is_show_tow_interstitial) {
                tow_interstitial_show_count = 0;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < intersitialAdEntityListV2.size(); i++) {
                            if (intersitialAdEntityListV2.get(i) instanceof DefaultInterstitialAdV2) {
                                intersitialAdEntityListV2.get(i).show();
                                return;
                            }
                        }
                    }
                }, 1500);

            }

        }
    }

    /**
     * Reads the persistent native show count stored under a fixed prefix plus the given key.
     */
    public int getNativeInterAdShowCount(String key) {

        return CacheStore.getInt("yw_native_inter_ad_show_count_" + key);
    }

    /**
     * Stores the native show count under the same prefix and key that getNativeInterAdShowCount
     * reads.
     */
    public void saveNativeInterAdShowCount(int count, String key) {
        CacheStore.putInt("yw_native_inter_ad_show_count_" + key, count);
    }

    /**
     * Ordinary interstitial shows since the last two-show pair; showBiddingInterstitialAd checks
     * it against interstitial_two_show.
     */
    int tow_interstitial_show_count = 0;

}
