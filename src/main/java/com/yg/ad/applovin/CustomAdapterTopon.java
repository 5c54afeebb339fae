/*
 * Bridges AppLovin MAX mediation requests for interstitial, rewarded and banner ads to TopOn ad
 * objects. Each load parses the placement string into a CustomParams holding the TopOn placement
 * id, a floor eCPM, a price tolerance and a level. It then reuses or creates the TopOn object for
 * that id in the shared ApplovinAd.toponAdObjectMap. A ready cached ad that is still young enough
 * is answered at once after the eCPM check; otherwise a TopOn load starts and its listener applies
 * the same eCPM check when the ad arrives. The show methods rely on the instance field that the
 * earlier load on the same adapter assigned, and initialize must have run first for TopOn to be
 * set up.
 */
package com.yg.ad.applovin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.NativeAd;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.adapter.MaxAdViewAdapter;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.MaxInterstitialAdapter;
import com.applovin.mediation.adapter.MaxNativeAdAdapter;
import com.applovin.mediation.adapter.MaxRewardedAdapter;
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxNativeAdAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.mediation.adapters.MediationAdapterBase;
import com.applovin.sdk.AppLovinSdk;
import com.yg.configs.AdConfigs;
import com.yg.jni.NativeBridge;
import com.yg.log.Logger;

/**
 * Implements four MAX adapter interfaces, but native loading only records a placement string.
 * TopOn objects are not owned by one adapter instance: they live in the shared map, and the fields
 * below only point at the last one this instance fetched.
 */
@Keep
public class CustomAdapterTopon extends MediationAdapterBase implements
    MaxInterstitialAdapter, MaxRewardedAdapter, MaxAdViewAdapter, MaxNativeAdAdapter {

    /**
     * Assigned by loadInterstitialAd. showInterstitialAd reads it, and so does
     * InterstitialListener when it reads the loaded ad's eCPM. If it is still null at show time,
     * the display fails.
     */
    ATInterstitial mInterstitialAd;

    /**
     * Assigned by loadRewardedAd. showRewardedAd reads it, and so does RewardedVideoListener when
     * it reads the loaded ad's eCPM.
     */
    ATRewardVideoAd mRewardVideoAd;

    /**
     * Assigned by loadAdViewAd and handed to MAX as the ad view. DefaultBannerListener reads it
     * for the eCPM and detaches it from its parent when TopOn reports the banner closed.
     */
    ATBannerView mBannerView;

    ATNative mAtNative;

    private static NativeAd mNativeAd;

    public CustomAdapterTopon(final AppLovinSdk sdk) {
        super( sdk );
    }

    @Override
    public String getAdapterVersion() {
        return "1.0.0";
    }

    @Override
    public String getSdkVersion() {
        // Reports the TopOn SDK's own version string, not the version of this adapter.
        return ATSDK.getSDKVersionName();
    }

    /**
     * Holds the raw, unparsed third-party placement string from the most recent loadNativeAd call.
     * Until that call it is the empty string.
     */
    String nativePosId = "";

    @Override
    public void onDestroy() {

    }

    //检查广告缓存的有效时间，超过有效时间，则必须重新加载
    private boolean checkCacheAdValidTime(long lastLoadedAdTime,long validTime) {
        // A cached ad counts as fresh only while the elapsed time is strictly below validTime. For
        // example, with the last load at 1,000,000 ms and now at 1,030,000 ms, the elapsed time is
        // 30,000 ms, which passes a 60,000 ms limit. At exactly 60,000 ms the ad is stale.
        long currentTime = System.currentTimeMillis();
        long loadTime = currentTime - lastLoadedAdTime;

        return loadTime < validTime;
    }

    //检查设置Topon广告库实例的广告参数，主要是检查ECPM与当前广告缓存的广告是否匹配
    private boolean checkEcpm(double cpmPrice ,CustomParams toponCustomParams) {
        // Decides whether a TopOn ad's price is acceptable for this MAX slot. If level is above
        // zero, any price passes. Otherwise the price must reach ecpm times ecpmRange.
        boolean isMatch = true;
        Logger.log(NativeBridge.getAppInfo().adName,"Topon checkCpm #adEcpm:"+ cpmPrice +" #customParameter:"+toponCustomParams.toString());

        if(toponCustomParams.level > 0) { //当前广告位的ecpm等级大于0，直接返回ECPM匹配成功
            Logger.log(NativeBridge.getAppInfo().adName,"当前广告位Cpm等级大于0，不进行比价");
            isMatch = true;
        } else {
            //缓存广告的ECPM低于当前广告位的价格区间，则返回不匹配
            if(!(cpmPrice >= toponCustomParams.ecpm * toponCustomParams.ecpmRange)) {
                Logger.log(NativeBridge.getAppInfo().adName,"当前广告位Ecpm小于价格区间");
                isMatch = false;
            }
        }

        return isMatch;
    }

    /**
     * These three helpers fix the MAX error used for each failure kind. A price mismatch gives
     * UNSPECIFIED, a missing TopOn object or an exception gives NO_FILL, and a load already in
     * progress gives INVALID_LOAD_STATE.
     */
    private MaxAdapterError getEcpmMaxErro() {
        return MaxAdapterError.UNSPECIFIED;
    }
    private MaxAdapterError getLoadFailMaxErro() {
        return MaxAdapterError.NO_FILL;
    }
    private MaxAdapterError getInvalidLoadMaxErro() {
        return MaxAdapterError.INVALID_LOAD_STATE;
    }

    /**
     * Wraps a TopOn error under MAX's TIMEOUT error and code, whatever the TopOn cause was. The
     * TopOn error's text becomes the message.
     */
    private static MaxAdapterError toMaxError(AdError adError) {
        MaxAdapterError timeout = MaxAdapterError.TIMEOUT;
        return new MaxAdapterError(timeout, timeout.getErrorCode(), adError.toString());
    }

    /**
     * Per-request settings parsed from the placement string and the custom Bundle. The defaults
     * are ecpm 0.0, a 0.95 tolerance and level 0, which means the price check applies. A new
     * instance is built for every load and every show.
     */
    private class CustomParams {
        public String key;
        public String placementId;
        public double ecpm = 0.0;
        public double ecpmRange = 0.95;
        public int level = 0;

        @Override
        @NonNull
        public String toString() {
            // Used only in log lines, so that each request's parsed settings can be traced.
            return "#placementId="+placementId+" #ecpm="+ecpm+" #key="+key+" #level="+level
                    +" #ecpmRange="+ecpmRange;
        }
    }

    @Override
    public void initialize(final MaxAdapterInitializationParameters parameters, final Activity activity, final OnCompletionListener onCompletionListener) {
        // The shared atomic flag lets only the first call to initialize, across all adapter
        // instances, perform TopOn setup. Every later call skips straight to the completion
        // callback.
        Logger.log(NativeBridge.getAppInfo().adName,"111 ToponInitializing Topon SDK...#initialized_topon="+ ApplovinAd.initialized_topon);
        if (ApplovinAd.initialized_topon.compareAndSet(false, true)) {
            // This context is used only to read the package name for the WebView check. ATSDK.init
            // below is given getApplicationContext() instead.
            Context context   = activity != null ? activity.getApplicationContext() : getApplicationContext();
            NativeBridge.reportEvent("topon-初始化");

            // From Android P on, WebView may not share its data directory between processes. When
            // the adapter runs outside the main process (the process name differs from the package
            // name), the directory gets a per-process suffix before TopOn can create any WebView.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                final String processName = Application.getProcessName();
                if (!context.getPackageName().equals(processName)) {
                    WebView.setDataDirectorySuffix(processName);
                }
            }

            // TopOn is initialized only when an app id is configured. The flag was already set to
            // true above, so a missing id is not retried on later calls.
            if (NativeBridge.hasValue("topon_app_id")) {
                ATSDK.init(getApplicationContext(), NativeBridge.getValue("topon_app_id"),
                        NativeBridge.getValue("topon_app_key"));
                Logger.log(NativeBridge.getAppInfo().adName,"ToponInitializing Topon SDK...");
            }
        }

        // Completion is always reported as DOES_NOT_APPLY with no message. This happens even when
        // TopOn was not initialized on this call.
        onCompletionListener.onCompletion(InitializationStatus.DOES_NOT_APPLY, null);
    }

    /**
     * 获取Bundle
     */
    public Bundle initCustomParameter(MaxAdapterResponseParameters parameters) {

        // Writes parsed values into the Bundle obtained from the parameters and returns that same
        // Bundle. With "abc-def-12.5", placementID becomes "abc", cpm becomes 12.5 and key becomes
        // "abc-def-12.5-12.5". Without a dash, the key uses any "cpm" already in the Bundle, or
        // 0.0 if there is none.
        final String placementID = parameters.getThirdPartyAdPlacementId();

        Bundle customParameter = parameters.getCustomParameters();

        Logger.log(NativeBridge.getAppInfo().adName,"Topon initCustomParameter #placementID:"+placementID+" #bundle:"+customParameter);

        try {
            // 以"-"分割，第一段为广告位ID，最后一段为ecpm
            if ( placementID.contains( "-" ) ) {
                final String[] placementIds = placementID.split( "-" );
                customParameter.putString( "placementID", placementIds[0] );
                double ecpm = Double.parseDouble(placementIds[placementIds.length-1]);
                customParameter.putDouble( "cpm", ecpm);
            } else {
                customParameter.putString( "placementID", placementID );
            }

            customParameter.putString("key",placementID+"-"+customParameter.getDouble("cpm") );
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return customParameter;
    }

    /**
     * Builds the CustomParams that every load and show method uses. It reads the placement string
     * from MAX and the level and cpm_range from the custom Bundle.
     */
    public CustomParams initToponCustomParameter(MaxAdapterResponseParameters parameters) {

        final String placementID = parameters.getThirdPartyAdPlacementId();

        Bundle customParameter = parameters.getCustomParameters();

        Logger.log(NativeBridge.getAppInfo().adName,"Topon initToponCustomParameter #placementID:"+placementID+" #bundle:"+customParameter);

        CustomParams customParams = new CustomParams();

        try {
            // 以"-"分割，第一段为广告位ID，最后一段为ecpm
            if ( placementID.contains( "-" ) ) {
                final String[] placementIds = placementID.split( "-" );
                customParams.placementId = placementIds[0];
                customParams.ecpm = Double.parseDouble(placementIds[placementIds.length-1]);
            } else {
                customParams.placementId = placementID;
                // With no dash, the floor price comes from the Bundle's "cpm" entry instead. If
                // that entry is absent, it is 0.0, which makes any non-negative price acceptable.
                customParams.ecpm = customParameter.getDouble( "cpm" );
            }

            // 【若没有该参数，则表示当前广告位参与高低价比较】
            // 【若存在该参数，且值大于0，则表示当前广告位是高低价保护广告位，不需要Applovin进行广告ECPM高低判定】
            if(customParameter.containsKey("level")){
                customParams.level = customParameter.getInt("level");
            }

            // Overrides the 0.95 tolerance. For example, 0.8 with ecpm 10 lowers the threshold to
            // 8.
            if(customParameter.containsKey("cpm_range")){
                customParams.ecpmRange = customParameter.getDouble("cpm_range");
            }

            // The key is the full placement string plus the parsed price. For example, "b123-8.0"
            // gives "b123-8.0-8.0".
            customParams.key = placementID+"-"+customParams.ecpm;

            Logger.log(NativeBridge.getAppInfo().adName,"Topon initToponCustomParameter #info:"+customParams.toString());
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return customParams;
    }

    /************************
     * Default Banner Ad  默认Banner广告加载、处理逻辑  start
     ********************/
    @Override
    public void loadAdViewAd(final MaxAdapterResponseParameters parameters, final MaxAdFormat adFormat, final Activity activity, final MaxAdViewAdapterListener listener) {
        // Decides between answering from a cached TopOn banner, starting a TopOn load, or failing
        // at once. A load that has started reports its result later through DefaultBannerListener,
        // not from this method.
        NativeBridge.reportEvent("topon-默认Banner-调用加载");
        try {
            CustomParams customParams = initToponCustomParameter(parameters);

            final String placementID = customParams.placementId;

            Logger.log(NativeBridge.getAppInfo().adName, "Topon init defaultBanner loadAdViewAd #AdInfo:" + customParams.toString());

            // The shared map is keyed only by placement id across all formats. If it holds another
            // format's object under this id, the cast throws and the catch below reports NO_FILL.
            mBannerView = ApplovinAd.toponAdObjectMap.containsKey(placementID) ? (ATBannerView) ApplovinAd.toponAdObjectMap.get(placementID) : null;

            if (mBannerView == null) {
                if (null != placementID && !placementID.isEmpty()) {
                    Logger.log(NativeBridge.getAppInfo().adName, "Topon init defaultBanner  #TopOnPlacementID:" + placementID);

                    // A new banner is created only for a non-empty id and stored in the map. Later
                    // loads for the same id then reuse this view and its cached ad.
                    mBannerView = new ATBannerView(activity);

                    mBannerView.setPlacementId(placementID);

                    ApplovinAd.toponAdObjectMap.put(placementID, mBannerView);
                }
            }

            if (mBannerView != null) {
                //展示前，判断广告缓存是否有效
                Logger.log(NativeBridge.getAppInfo().adName, "Topon init defaultBanner #isAdReady=" + mBannerView.checkAdStatus().isReady()+" #isLoading="+mBannerView.checkAdStatus().isLoading());

                //判断是否加载成功
                if (mBannerView.checkAdStatus().isReady()) {
                    // A ready banner is served from cache only when it is younger than
                    // TOPON_AD_VALID_TIME, measured from the banner timestamp that
                    // DefaultBannerListener sets on each load.
                    final double ecpm = customParams.ecpm;
                    Logger.log(NativeBridge.getAppInfo().adName, "Topon init defaultBanner #ecpm=" + ecpm+" #ad-ecpm="+mBannerView.checkAdStatus().getATTopAdInfo().getEcpm());

                    //判断广告缓存的时间，是否超过有效期
                    boolean isValidTime = checkCacheAdValidTime(ApplovinAd.lastLoadedBannerAdTime,ApplovinAd.TOPON_AD_VALID_TIME);
                    // A stale cached banner is loaded again under a new listener bound to this
                    // request's MAX listener and params. The answer then comes from onBannerLoaded
                    // or onBannerFailed.
                    if (!isValidTime)
                    {
                        Logger.log(NativeBridge.getAppInfo().adName, "Topon defaultBanner ad 超过有效时间，重新加载！");
                        NativeBridge.reportEvent("Topon-默认Banner缓存广告超过有效时间，重新加载！");

                        mBannerView.setBannerAdListener(new DefaultBannerListener( listener,customParams));

                        mBannerView.loadAd();

                        NativeBridge.reportEvent("topon-Banner-请求广告");
                    }else
                    {
                        //检测Topon缓存广告的Ecpm，是否跟当前广告位的ecpm匹配，符合则直接返回加载成功，反之返回加载失败
                        boolean isMatchCpm = checkEcpm(mBannerView.checkAdStatus().getATTopAdInfo().getEcpm(),customParams);
                        // A fresh cached banner is answered synchronously. It is rejected with
                        // UNSPECIFIED if its price misses the floor, or handed to MAX as the
                        // loaded view if it passes.
                        if(!isMatchCpm)
                        {
                            NativeBridge.reportEvent("Topon-默认Banner缓存广告-ECPM低于预期价格-cpmPrice-"+ecpm+", 直接返回加载失败");
                            Logger.log(NativeBridge.getAppInfo().adName, "Topon defaultBanner ad ECPM 低于预期价格,直接返回加载失败！");
                            listener.onAdViewAdLoadFailed(getEcpmMaxErro());
                        }else
                        {
                            NativeBridge.reportEvent("Topon-默认Banner缓存广告-ECPM符合预期价格-cpmPrice-"+ecpm+", 直接返回加载成功");
                            listener.onAdViewAdLoaded(mBannerView);
                        }
                    }
                } else if(mBannerView.checkAdStatus().isLoading()) {
                    // While TopOn is still loading, this request fails at once with
                    // INVALID_LOAD_STATE and the listener is not replaced. The pending result
                    // therefore still goes to the MAX listener of the request that started the
                    // load.
                    Logger.log(NativeBridge.getAppInfo().adName, "Topon defaultBanner 当前广告加载中，不进行处理");
                    listener.onAdViewAdLoadFailed(getInvalidLoadMaxErro());
                } else {
                    // The banner is neither ready nor loading, so a fresh TopOn load starts and
                    // its result flows through the new listener.
                    mBannerView.setBannerAdListener(new DefaultBannerListener( listener, customParams ));

                    mBannerView.loadAd();

                    NativeBridge.reportEvent("topon-Banner-请求广告");
                }
            } else {
                NativeBridge.reportEvent("topon-默认Banner-调用加载失败-未初始化成功");
                // Reached only when the placement id was null or empty, so no banner object
                // exists.
                listener.onAdViewAdLoadFailed(getLoadFailMaxErro());
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            NativeBridge.reportEvent("Topon-Banner加载异常-"+e.getMessage());
            // Any exception in the steps above, such as a failed cast or a TopOn call throwing,
            // becomes a NO_FILL load failure.
            listener.onAdViewAdLoadFailed(getLoadFailMaxErro());
        }
    }


    /**
     * Turns TopOn banner callbacks into MAX ad view callbacks for one request. It keeps that
     * request's CustomParams for the eCPM check on load. Auto-refresh results are only logged and
     * reported, never passed to MAX.
     */
    private class DefaultBannerListener
        implements ATBannerListener
    {
        final MaxAdViewAdapterListener listener;

        private final CustomParams params;

        DefaultBannerListener(final MaxAdViewAdapterListener listener,CustomParams ourCustomParams)
        {
            this.listener = listener;
            this.params = ourCustomParams;
        }

        @Override
        public void onBannerAutoRefreshFail(AdError adError) {
            NativeBridge.reportEvent("topon-默认Banner-自动刷新失败");
            Logger.log(NativeBridge.getAppInfo().adName, "Topon DefaultBanner ad onBannerAutoRefreshFail:"+adError.getFullErrorInfo());
        }

        @Override
        public void onBannerAutoRefreshed(ATAdInfo adInfo) {
            NativeBridge.reportEvent("topon-默认Banner-自动刷新成功");
            Logger.log(NativeBridge.getAppInfo().adName, "Topon DefaultBanner ad onBannerAutoRefreshed");
        }

        @Override
        public void onBannerClicked(ATAdInfo adInfo) {
            Logger.log(NativeBridge.getAppInfo().adName, "Topon DefaultBanner ad onBannerClicked");
            NativeBridge.reportEvent("topon-默认Banner-广告点击");
            listener.onAdViewAdClicked();
        }

        @Override
        public void onBannerClose(ATAdInfo adInfo) {
            Logger.log(NativeBridge.getAppInfo().adName, "Topon DefaultBanner ad onBannerClose");
            // The closed banner is detached from whatever ViewGroup holds it before MAX is told it
            // collapsed. A banner with no parent is left as is.
            if (mBannerView != null && mBannerView.getParent() != null) {
                // Remove the mBannerView
                ((ViewGroup) mBannerView.getParent()).removeView( mBannerView );
            }
            listener.onAdViewAdCollapsed();
        }

        @Override
        public void onBannerFailed(AdError adError) {
            Logger.log(NativeBridge.getAppInfo().adName, "Topon DefaultBanner ad onBannerFailed：" + adError.getFullErrorInfo());
            NativeBridge.reportEvent("topon-默认Banner-加载失败-" + adError.getFullErrorInfo());
            // Wraps the failure as code 204 with a mediated code of -1 and TopOn's full error
            // text.
            MaxAdapterError error = new MaxAdapterError( 204 /*NO_FILL*/, "Ad Load Failed", -1, adError.getFullErrorInfo() );
            listener.onAdViewAdLoadFailed(error);
        }

        @Override
        public void onBannerLoaded() {
            try {
                Logger.log(NativeBridge.getAppInfo().adName, "Topon DefaultBanner ad onBannerLoaded #ecpm="+params.ecpm+
                        " #Ad_ecpm="+mBannerView.checkAdStatus().getATTopAdInfo().getEcpm() +
                        " #info="+mBannerView.checkAdStatus().getATTopAdInfo().toString());
                NativeBridge.reportEvent("topon-默认Banner-加载成功");

                // The timestamp is set before the price check, so even a rejected ad starts the
                // freshness window. A later load within the window re-checks that cached ad's
                // price instead of loading again.
                ApplovinAd.lastLoadedBannerAdTime = System.currentTimeMillis();

                //检测是否Ecpm匹配，否则返回加载失败
                boolean isMatchCmp = checkEcpm(mBannerView.checkAdStatus().getATTopAdInfo().getEcpm(),params);
                // Just as on the cache path, a price below the floor is reported to MAX as a load
                // failure, even though TopOn loaded successfully.
                if(!isMatchCmp){
                    NativeBridge.reportEvent("Topon-默认Banner-ECPM低于预期价格-cpmPrice-"+params.ecpm+", 返回加载失败");
                    Logger.log(NativeBridge.getAppInfo().adName, "Topon DefaultBanner ECPM 低于预期价格，返回加载异常！");
                    listener.onAdViewAdLoadFailed(getEcpmMaxErro());
                } else {
                    listener.onAdViewAdLoaded( mBannerView );
                }
            } catch (Exception e)
            {
                e.printStackTrace();
                NativeBridge.reportEvent("Topon-Banner加载成功回调异常-"+e.getMessage());
                // An exception while reading the ad info or checking the price is reported as the
                // same UNSPECIFIED failure that a price mismatch gives.
                listener.onAdViewAdLoadFailed(getEcpmMaxErro());
            }

        }

        @Override
        public void onBannerShow(ATAdInfo adInfo) {
            Logger.log(NativeBridge.getAppInfo().adName, "Topon DefaultBanner ad onBannerShow");
            NativeBridge.reportEvent("topon-默认Banner-展示成功");
            // A TopOn show maps to MAX's displayed event. Clicks map to clicked, and close maps to
            // collapsed.
            listener.onAdViewAdDisplayed();
        }

    }
    /************************
     * Default Banner Ad  默认Banner广告加载、处理逻辑  end
     ********************/

    /************************
     * Default InterStitial Ad  默认插屏广告加载、处理逻辑  start
     ********************/
    @Override
    public void loadInterstitialAd(final MaxAdapterResponseParameters parameters, final Activity activity, final MaxInterstitialAdapterListener listener) {
        // Follows the same decision path as the banner load, but readiness is read from isAdReady.
        // The freshness check uses the interstitial timestamp set in InterstitialListener.
        try {
            NativeBridge.reportEvent("topon-"+ AdConfigs.interstitialEventName);

            CustomParams customParams = initToponCustomParameter(parameters);

            final String placementID = customParams.placementId;

            Logger.log(NativeBridge.getAppInfo().adName, "Topon init interstitial loadInterstitialAd  #AdInfo:" + customParams.toString());

            // The lookup uses the same shared map as banners and rewarded ads. An object of
            // another type under this placement id makes the cast throw, and the catch reports a
            // failure.
            mInterstitialAd = ApplovinAd.toponAdObjectMap.containsKey(placementID) ? (ATInterstitial) ApplovinAd.toponAdObjectMap.get(placementID) : null;
            if (mInterstitialAd == null) {
                if (null != placementID  && !placementID.isEmpty()) {
                    Logger.log(NativeBridge.getAppInfo().adName, "Topon init interstitial  #interstitialTopOnPlacementID"+placementID);

                    // The interstitial is bound to this activity and placement id and cached in
                    // the map. Later loads and shows for the id reuse it.
                    mInterstitialAd = new ATInterstitial(activity, placementID);
                    ApplovinAd.toponAdObjectMap.put(placementID, mInterstitialAd);
                }
            }

            if (mInterstitialAd != null) {
                Logger.log(NativeBridge.getAppInfo().adName, "Topon init interstitial #isAdReady=" + mInterstitialAd.isAdReady() + " #isLoading="+mInterstitialAd.checkAdStatus().isLoading());

                //判断广告缓存是否能用
                if(mInterstitialAd.isAdReady()) {
                    final double ecpm = customParams.ecpm;
                    Logger.log(NativeBridge.getAppInfo().adName, "Topon init interstitial #ecpm=" + ecpm+" #ad-ecpm="+mInterstitialAd.checkAdStatus().getATTopAdInfo().getEcpm());

                    //2.判断广告缓存的时间，是否超过有效期
                    boolean isValidTime = checkCacheAdValidTime(ApplovinAd.lastLoadedInterstitialAdTime,ApplovinAd.TOPON_AD_VALID_TIME);
                    // Only a stale interstitial triggers a reload here. A fresh one goes to the
                    // price check and is answered without any network request.
                    if (!isValidTime)
                    {
                        Logger.log(NativeBridge.getAppInfo().adName, "Topon interstitial ad 超过有效时间，重新加载！");
                        NativeBridge.reportEvent("Topon-默认插屏缓存广告超过有效时间，重新加载！");

                        mInterstitialAd.setAdListener(new InterstitialListener(listener,customParams));
                        mInterstitialAd.load();

                        NativeBridge.reportEvent("Topon-默认插屏-请求广告");
                    }else
                    {
                        //检测Topon缓存广告的Ecpm，是否跟当前广告位的ecpm匹配，符合则直接返回加载成功，反之返回加载失败
                        boolean isMatchCpm = checkEcpm(mInterstitialAd.checkAdStatus().getATTopAdInfo().getEcpm(),customParams);
                        // If the cached ad's price is below the floor, MAX gets UNSPECIFIED.
                        // Otherwise MAX is told the ad loaded and, as the show method requires, it
                        // is still ready.
                        if(!isMatchCpm)
                        {
                            NativeBridge.reportEvent("Topon-默认插屏缓存广告-ECPM低于预期价格-cpmPrice-"+ecpm+", 直接返回加载失败");
                            Logger.log(NativeBridge.getAppInfo().adName, "Topon interstitial ad ECPM 低于预期价格,直接返回加载失败！cpmPrice:"+ecpm);
                            listener.onInterstitialAdLoadFailed(getEcpmMaxErro());
                        }else
                        {
                            NativeBridge.reportEvent("Topon-默认插屏缓存广告-ECPM符合预期价格-cpmPrice-"+ecpm+", 直接返回加载成功");
                            listener.onInterstitialAdLoaded();
                        }
                    }
                } else if(mInterstitialAd.checkAdStatus().isLoading()) {
                    Logger.log(NativeBridge.getAppInfo().adName, "Topon interstitial 当前广告加载中，不进行处理");

                    NativeBridge.reportEvent("Topon-默认插屏-广告加载中，不进行处理");

                    // A load already running makes this request fail with INVALID_LOAD_STATE. The
                    // earlier request's listener keeps receiving the result.
                    listener.onInterstitialAdLoadFailed(getInvalidLoadMaxErro());
                } else {
                    mInterstitialAd.setAdListener(new InterstitialListener(listener,customParams));

                    mInterstitialAd.load();

                    NativeBridge.reportEvent("Topon-默认插屏-请求广告");
                }

            } else {
                NativeBridge.reportEvent("topon-默认插屏-调用加载失败-未初始化成功");
                // Only a null or empty placement id leads here. The failure is code 204 with a
                // message naming interstitial initialization.
                listener.onInterstitialAdLoadFailed(new MaxAdapterError(204 /*NO_FILL*/, "Ad Load Failed", -1, "topon interstitial init erro" ));
            }
        } catch (Exception e)
        {
            e.printStackTrace();

            NativeBridge.reportEvent("Topon-默认插屏加载异常-"+e.getMessage());
            listener.onInterstitialAdLoadFailed(new MaxAdapterError(204 /*NO_FILL*/, "Ad Load Failed", -1, "topon interstitial init erro" ));
        }
    }

    /**
     * 整个插屏广告加载、处理流程  || 广告加载监听
     */
    private class InterstitialListener
            implements ATInterstitialListener
    {
        /**
         * Turns TopOn interstitial callbacks into MAX callbacks. One instance is attached at load
         * time and a new one replaces it at show time, so display, click and hide events go to the
         * listener passed to show.
         */
        private final MaxInterstitialAdapterListener listener;
        private final CustomParams params;

        private InterstitialListener(final MaxInterstitialAdapterListener listener,CustomParams ourCustomParams)
        {
            this.listener = listener;
            this.params = ourCustomParams;
        }

        @Override
        public void onInterstitialAdLoaded() {
            try {
                // The eCPM is read from the adapter's current mInterstitialAd field, not from the
                // object that fired the callback.
                Logger.log(NativeBridge.getAppInfo().adName, "Topon Interstitial ad Loaded" + " #ecpm=" + params.ecpm +"  #ecpm=" + mInterstitialAd.checkAdStatus().getATTopAdInfo().getEcpm());
                NativeBridge.reportEvent("topon-默认插屏-加载成功");

                // Sets the start of the freshness window that loadInterstitialAd compares against
                // TOPON_AD_VALID_TIME before it serves the cached ad.
                ApplovinAd.lastLoadedInterstitialAdTime = System.currentTimeMillis();

                //检测是否Ecpm匹配，否则返回加载失败
                boolean isMatchCmp = checkEcpm(mInterstitialAd.checkAdStatus().getATTopAdInfo().getEcpm(),params);
                if(!isMatchCmp){
                    Logger.log(NativeBridge.getAppInfo().adName, "Topon Interstitial ECPM 低于预期价格，返回加载异常！");
                    NativeBridge.reportEvent("Topon-默认插屏-ECPM低于预期价格-cpmPrice-"+params.ecpm+", 返回加载失败");
                    // A loaded ad that misses the floor is still reported to MAX as a failure,
                    // with UNSPECIFIED. It stays cached in TopOn, and a later load may serve it if
                    // its price then passes.
                    listener.onInterstitialAdLoadFailed(getEcpmMaxErro());
                } else {
                    listener.onInterstitialAdLoaded();
                }
            } catch (Exception e)
            {
                e.printStackTrace();
                NativeBridge.reportEvent("Topon-插屏加载成功回调异常-"+e.getMessage());
                listener.onInterstitialAdLoadFailed(getEcpmMaxErro());
            }
        }

        @Override
        public void onInterstitialAdLoadFail(AdError adError) {
            Logger.log(NativeBridge.getAppInfo().adName, "Topon Interstitial ad LoadFail:" + adError.getFullErrorInfo());
            // TopOn load failures always reach MAX as code 204, with TopOn's full error text
            // attached as the message.
            MaxAdapterError error = new MaxAdapterError( 204 /*NO_FILL*/, "Ad Load Failed", -1, adError.getFullErrorInfo() );
            listener.onInterstitialAdLoadFailed(error);
            NativeBridge.reportEvent("topon-默认插屏-加载失败-" + adError.getFullErrorInfo());
        }

        @Override
        public void onInterstitialAdShow(ATAdInfo adInfo) {
            NativeBridge.reportEvent("topon-默认插屏-展示成功");
            Logger.log(NativeBridge.getAppInfo().adName, "Topon Interstitial ad Display ");
            listener.onInterstitialAdDisplayed();
        }

        @Override
        public void onInterstitialAdClose(ATAdInfo adInfo) {
            Logger.log(NativeBridge.getAppInfo().adName, "Topon Interstitial ad hidden ");
            // Closing the interstitial maps to MAX's hidden event, with no cleanup of the TopOn
            // object, which stays in the shared map.
            listener.onInterstitialAdHidden();
        }

        /**
         * The video start, error and end events are only logged. MAX has no interstitial
         * counterpart for them here.
         */
        @Override
        public void onInterstitialAdVideoStart(ATAdInfo adInfo) {
            Logger.log(NativeBridge.getAppInfo().adName, "Topon Interstitial ad VideoStart ");
        }

        @Override
        public void onInterstitialAdVideoError(AdError adError) {
            Logger.log(NativeBridge.getAppInfo().adName, "Topon Interstitial ad VideoError");
        }

        @Override
        public void onInterstitialAdClicked(ATAdInfo adInfo) {
            Logger.log(NativeBridge.getAppInfo().adName, "Topon Interstitial ad clicked ");
            NativeBridge.reportEvent("topon-默认插屏-点击广告");
            listener.onInterstitialAdClicked();
        }

        @Override
        public void onInterstitialAdVideoEnd(ATAdInfo adInfo) {
            Logger.log(NativeBridge.getAppInfo().adName, "Topon Interstitial ad VideoEnd ");
        }
    }

    @Override
    public void showInterstitialAd(final MaxAdapterResponseParameters parameters,
         final Activity activity, final MaxInterstitialAdapterListener listener)
    {
        // Shows only an ad that TopOn reports ready on the instance assigned by the most recent
        // load. The parameters are parsed again just to build the new listener.
        Logger.log(NativeBridge.getAppInfo().adName, "Topon Showing interstitial ad...");
        //3.请求展示广告
        NativeBridge.reportEvent("topon-默认插屏-调用展示");

        CustomParams customParams = initToponCustomParameter(parameters);
        //插屏广告已加载成功则直接展示，否则返回展示失败
        if (mInterstitialAd != null && mInterstitialAd.isAdReady()) {
            //4.监听广告展示成功 || 失败
            mInterstitialAd.setAdListener(new InterstitialListener(listener,customParams));

            mInterstitialAd.show(activity);
        } else {
            //5.未加载到广告
            NativeBridge.reportEvent("topon-默认插屏-展示失败-未加载成功广告");
            // Reports display failure code -4205 with a mediated code of 0 when there was no prior
            // load or the ad is no longer ready.
            listener.onInterstitialAdDisplayFailed(new MaxAdapterError( -4205 /*AD_DISPLAY_FAILED*/, "Ad Display Failed", 0, "Interstitial ad not ready" ));
        }
    }

    /************************
     * Default InterStitial Ad  默认插屏广告加载、处理逻辑  end
     ********************/

    /************************
     * Default Rewarded Video Ad  默认激励视频广告加载、处理逻辑  start
     ********************/
    @Override
    public void loadRewardedAd(final MaxAdapterResponseParameters parameters, final Activity activity, final MaxRewardedAdapterListener listener) {
        // Follows the same cache, freshness and price path as the interstitial load. It uses the
        // rewarded timestamp set in RewardedVideoListener.
        NativeBridge.reportEvent("topon-激励视频-调用加载");
        try {
            CustomParams customParams = initToponCustomParameter(parameters);

            final String placementID = customParams.placementId;

            Logger.log(NativeBridge.getAppInfo().adName, "Topon init rewardVideo loadRewardedAd #AdInfo:" + customParams.toString());

            // Rewarded ads share the placement-keyed map with the other formats. A mismatched type
            // under the same id throws on the cast and ends in the NO_FILL catch.
            mRewardVideoAd = ApplovinAd.toponAdObjectMap.containsKey(placementID) ? (ATRewardVideoAd) ApplovinAd.toponAdObjectMap.get(placementID) : null;

            if (mRewardVideoAd == null) {
                if (null != placementID  && !placementID.isEmpty()) {
                    Logger.log(NativeBridge.getAppInfo().adName, "Topon init rewardVideo  #rewardTopOnPlacementID:"+placementID);

                    // The rewarded ad is created once per placement id and cached. Every later
                    // load for that id works on this same TopOn object.
                    mRewardVideoAd = new ATRewardVideoAd(activity, placementID);
                    ApplovinAd.toponAdObjectMap.put(placementID, mRewardVideoAd);
                }
            }

            if (mRewardVideoAd != null) {
                //展示前，判断广告缓存是否有效
                Logger.log(NativeBridge.getAppInfo().adName, "Topon init rewardVideo #isAdReady=" + mRewardVideoAd.isAdReady() + " #isLoading="+mRewardVideoAd.checkAdStatus().isLoading());
                if (mRewardVideoAd.isAdReady()) {
                    final double ecpm = customParams.ecpm;
                    Logger.log(NativeBridge.getAppInfo().adName, "Topon init rewardVideo #ecpm=" + ecpm+" #ad-ecpm="+mRewardVideoAd.checkAdStatus().getATTopAdInfo().getEcpm());

                    //2.判断广告缓存的时间，是否超过有效期
                    boolean isValidTime = checkCacheAdValidTime(ApplovinAd.lastLoadedRewardAdTime,ApplovinAd.TOPON_AD_VALID_TIME);
                    // A rewarded ad older than TOPON_AD_VALID_TIME is reloaded under a new
                    // listener, even though TopOn still reports it ready.
                    if (!isValidTime)
                    {
                        Logger.log(NativeBridge.getAppInfo().adName, "Topon Rewarded ad 超过有效时间，重新加载！");
                        NativeBridge.reportEvent("Topon-激励视频缓存广告超过有效时间，重新加载！");

                        mRewardVideoAd.setAdListener(new RewardedVideoListener(listener,customParams));
                        mRewardVideoAd.load();

                        NativeBridge.reportEvent("topon-激励视频-请求广告");
                    } else {
                        //检测Topon缓存广告的Ecpm，是否跟当前广告位的ecpm匹配，符合则直接返回加载成功，反之返回加载失败
                        boolean isMatchCpm = checkEcpm(mRewardVideoAd.checkAdStatus().getATTopAdInfo().getEcpm(),customParams);
                        // A fresh cached rewarded ad is answered at once, either as loaded or with
                        // UNSPECIFIED if its price is below ecpm times ecpmRange.
                        if(!isMatchCpm)
                        {
                            NativeBridge.reportEvent("Topon-激励视频缓存广告-ECPM低于预期价格-cpmPrice-"+ecpm+", 直接返回加载失败");
                            Logger.log(NativeBridge.getAppInfo().adName, "Topon Rewarded ad ECPM 低于预期价格:"+ecpm+",直接返回加载失败！");
                            listener.onRewardedAdLoadFailed(getEcpmMaxErro());
                        } else {
                            NativeBridge.reportEvent("Topon-激励视频缓存广告-ECPM符合预期价格-cpmPrice-"+ecpm+", 直接返回加载成功");
                            listener.onRewardedAdLoaded();
                        }
                    }
                } else if(mRewardVideoAd.checkAdStatus().isLoading()) {
                    NativeBridge.reportEvent("topon-激励视频-当前广告加载中,返回加载失败");
                    // A rewarded load already in progress makes this request fail with
                    // INVALID_LOAD_STATE, and the running load keeps its original listener.
                    listener.onRewardedAdLoadFailed(getInvalidLoadMaxErro());
                } else {
                    mRewardVideoAd.setAdListener(new RewardedVideoListener(listener,customParams));
                    mRewardVideoAd.load();
                    NativeBridge.reportEvent("topon-激励视频-请求广告");
                }
            } else {
                NativeBridge.reportEvent("topon-激励视频-调用加载失败-未初始化成功");
                // Reached only when the placement id was null or empty, so no rewarded object
                // could be created.
                listener.onRewardedAdLoadFailed(getLoadFailMaxErro());
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            NativeBridge.reportEvent("Topon-激励视频加载异常-"+e.getMessage());
            listener.onRewardedAdLoadFailed(getLoadFailMaxErro());
        }
    }

    /**
     * 整个激励视频广告加载、处理流程 || 广告加载监听
      */
    private class RewardedVideoListener implements ATRewardVideoListener {

        /**
         * Turns TopOn rewarded callbacks into MAX rewarded callbacks for one request, and keeps
         * its CustomParams for the price check when the ad loads.
         */
        private final MaxRewardedAdapterListener listener;

        private final CustomParams params;

        private RewardedVideoListener(final MaxRewardedAdapterListener listener,CustomParams ourCustomParams)
        {
            this.listener = listener;
            this.params = ourCustomParams;
        }

        @Override
        public void onReward(ATAdInfo atAdInfo) {
            Logger.log(NativeBridge.getAppInfo().adName, "Topon Rewarded ad onReward");
            NativeBridge.reportEvent("topon-激励视频-获取奖励成功");
            // The reward comes from getReward, which is inherited from MediationAdapterBase;
            // TopOn's ad info is not used to build it.
            final MaxReward reward = getReward();
            listener.onUserRewarded(reward);
        }

        @Override
        public void onRewardedVideoAdLoaded() {
            try {
                // The eCPM is read through the adapter's mRewardVideoAd field, which points at the
                // object fetched by the most recent load.
                Logger.log(NativeBridge.getAppInfo().adName, "Topon Rewarded ad Loaded " + " #ecpm=" + params.ecpm+"#ecpm=" + mRewardVideoAd.checkAdStatus().getATTopAdInfo().getEcpm());
                NativeBridge.reportEvent("topon-激励视频-加载成功");

                // The timestamp is recorded before the price check, so a rejected ad still counts
                // as fresh for later loads.
                ApplovinAd.lastLoadedRewardAdTime = System.currentTimeMillis();

                //检测是否Ecpm匹配，否则返回加载失败
                boolean isMatchCmp = checkEcpm(mRewardVideoAd.checkAdStatus().getATTopAdInfo().getEcpm(),params);
                if(!isMatchCmp){
                    Logger.log(NativeBridge.getAppInfo().adName, "Topon Rewarded ad ECPM 低于预期价格，返回加载异常！");
                    NativeBridge.reportEvent("Topon-激励视频-ECPM低于预期价格-cpmPrice-"+params.ecpm+", 返回加载失败");
                    // A price below the floor turns a successful TopOn load into a MAX load
                    // failure with UNSPECIFIED.
                    listener.onRewardedAdLoadFailed(getEcpmMaxErro());
                } else {
                    listener.onRewardedAdLoaded();
                }
            } catch (Exception e)
            {
                e.printStackTrace();
                NativeBridge.reportEvent("Topon-激励视频加载成功回调异常-"+e.getMessage());
                listener.onRewardedAdLoadFailed(getEcpmMaxErro());
            }
        }

        @Override
        public void onRewardedVideoAdFailed(AdError errorMsg) {
            Logger.log(NativeBridge.getAppInfo().adName, "Topon Rewarded ad Failed: " + errorMsg.getFullErrorInfo());
            NativeBridge.reportEvent("topon-激励视频-加载失败-" + errorMsg.getFullErrorInfo());
            // Load failures always reach MAX as code 204, with TopOn's error text as the message.
            MaxAdapterError error = new MaxAdapterError( 204 /*NO_FILL*/, "Ad Load Failed", -1, errorMsg.getFullErrorInfo() );
            listener.onRewardedAdLoadFailed(error);
        }

        @Override
        public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
            Logger.log(NativeBridge.getAppInfo().adName, "Topon Rewarded ad PlayStart");
            // TopOn has no separate display event for rewarded video, so play start fires MAX's
            // displayed and video-started events in that order.
            listener.onRewardedAdDisplayed();
            listener.onRewardedAdVideoStarted();
        }

        @Override
        public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {
            Logger.log(NativeBridge.getAppInfo().adName, "Topon Rewarded ad PlayEnd");
            listener.onRewardedAdVideoCompleted();
        }

        @Override
        public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {
            Logger.log(NativeBridge.getAppInfo().adName, "Topon Rewarded ad PlayFailed");
            NativeBridge.reportEvent("topon-激励视频-播放失败-"+adError.getFullErrorInfo());
            // A playback failure is reported as a display failure with code -4205, so MAX sees the
            // ad as shown but failed.
            MaxAdapterError error = new MaxAdapterError( -4205 /*AD_DISPLAY_FAILED*/, "Ad Load Failed", -1, adError.getFullErrorInfo() );
            listener.onRewardedAdDisplayFailed(error);
        }

        @Override
        public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {
            Logger.log(NativeBridge.getAppInfo().adName, "Topon Rewarded ad PlayClicked");
            NativeBridge.reportEvent("topon-激励视频-点击广告");
            listener.onRewardedAdClicked();
        }

        @Override
        public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
            Logger.log(NativeBridge.getAppInfo().adName, "Topon Rewarded ad AdClosed");
            // Closing the video maps to MAX's hidden event. The TopOn object stays in the shared
            // map for reuse.
            listener.onRewardedAdHidden();
        }
    }

    @Override
    public void showRewardedAd(final MaxAdapterResponseParameters parameters, final Activity activity, final MaxRewardedAdapterListener listener) {
        // Shows the rewarded ad only if the instance from the last load on this adapter is ready.
        // The listener is swapped first so that playback and reward events reach this call's MAX
        // listener.
        Logger.log(NativeBridge.getAppInfo().adName, "Topon Showing rewarded ad...");
        NativeBridge.reportEvent("topon-激励视频-调用展示");

        CustomParams customParams = initToponCustomParameter(parameters);

        if (mRewardVideoAd != null && mRewardVideoAd.isAdReady()) {
            //4.监听广告展示成功 || 失败
            mRewardVideoAd.setAdListener(new RewardedVideoListener(listener,customParams));
            mRewardVideoAd.show(activity);
        } else {
            //5.未加载到广告
            NativeBridge.reportEvent("topon-激励视频-展示失败-未加载成功广告");
            // Display failure code -4205 with a mediated code of 0 is sent when no ready rewarded
            // ad is held.
            listener.onRewardedAdDisplayFailed(new MaxAdapterError( -4205 /*AD_DISPLAY_FAILED*/, "Ad Display Failed", 0, "Rewarded ad not ready" ));
        }
    }

    /************************
     * Default Rewarded Video Ad  默认激励视频广告加载、处理逻辑  end
     ********************/

    /************************
     * Native Ad  原生广告加载、处理逻辑  start
     ********************/
    @Override
    public void loadNativeAd(final MaxAdapterResponseParameters parameters, final Activity activity, final MaxNativeAdAdapterListener listener) {
        // Records the raw placement string in nativePosId; this method makes no request and calls
        // no listener method.
        nativePosId = parameters.getThirdPartyAdPlacementId();
    }

    /************************
     * Native Ad  原生广告加载、处理逻辑  end
     ********************/
}
