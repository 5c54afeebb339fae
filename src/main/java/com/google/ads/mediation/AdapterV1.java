/*
 * Bridges the Google Mobile Ads mediation Adapter API to an in-app ad manager: each load parses
 * the AdMob server parameters into a placement id and eCPM, asks AdManager for a winning
 * AdInstance among a cached list of provider names, and gives AdMob either a wrapper or a failure
 * built by AplUtils.getAdError(204). Per-format show listeners turn provider events into calls on
 * the AdMob callbacks returned by onSuccess, which are kept in instance fields. Those fields and
 * the stored interstitialAd and rewardedAd are shared by all loads on one adapter, so a later
 * successful load replaces what earlier wrappers show or report to.
 */
package com.google.ads.mediation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.VersionInfo;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;
import com.google.android.gms.ads.mediation.MediationNativeAdCallback;
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.google.android.gms.ads.mediation.NativeAdMapper;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.yg.ad.ServerParams;
import com.yg.ad.core.AdConfig;
import com.yg.ad.core.AdEventType;
import com.yg.ad.core.AdInstance;
import com.yg.ad.core.AdManager;
import com.yg.ad.core.AdProvider;
import com.yg.ad.core.ProviderAdType;
import com.yg.common.StringUtils;
import com.yg.configs.YouZhiAdType;
import app.text.AdNetwork;
import res.ViewIds;
import sdk.manager.SdkManager;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdapterV1 extends Adapter {

    private static AtomicBoolean initialized = new AtomicBoolean(false);


    /**
     * Static cache filled lazily by getProviderNames and shared by every adapter instance; it
     * holds a fixed-size list from Arrays.asList.
     */
    private static List providerNames;
    /**
     * Set back to false on each successful banner selection so that only the first onImpression of
     * that load reaches AdManager and the banner callback.
     */
    private boolean impressionReported = false;
    /**
     * Reward handed to onUserEarnedReward each time a rewarded provider validates a reward; the
     * amount is always 1.
     */
    private final RewardItem rewardItem = new RewardItem() {
        @NonNull
        @Override
        public String getType() {
            return "";
        }

        @Override
        public int getAmount() {
            return 1;
        }
    };


    /**
     * Each callback field is assigned from the value onSuccess returns, and the listeners read the
     * field when an event fires, not at load time.
     */
    MediationInterstitialAdCallback interstitialCallback;
    MediationBannerAdCallback bannerCallback;
    MediationRewardedAdCallback rewardedCallback;
    MediationNativeAdCallback nativeCallback;

    /**
     * Stored on a successful load and read again inside showAd, so showAd acts on whichever
     * instance the latest successful load stored.
     */
    AdInstance interstitialAd;
    AdInstance rewardedAd;


    /**
     * Builds a tag of the form "AdmobCustomAdapter-<type desc>-<event label>" and logs it through
     * AdManager; the load methods call it only on their success paths.
     */
    private void reportLoadStatus(ProviderAdType providerAdType,AdEventType eventType){
        String prefix = "AdmobCustomAdapter" + "-" + providerAdType.getDesc() + "-" + eventType.label;
        AdManager.getInstance().log(prefix);
    }

    private List getProviderNames(){
        // The list is only rebuilt while the cache is null or empty, so SdkManager.autoLoadEnabled
        // is read once at first use; changing it later does not alter the names passed to
        // selectBidWinner.
        if(providerNames==null || providerNames.isEmpty()){
            if(SdkManager.autoLoadEnabled){
                providerNames =   Arrays.asList("Max","Admob");
            }else {
                providerNames = Arrays.asList("Admob");
            }
        }
        return providerNames;
    }

    /**
     * Returns null on any failure: a missing "parameter" or "label" string, a non-numeric eCPM, or
     * no usable g part, because every exception in the try block is caught and printed.
     */
    private ServerParams parseServerParameters(Bundle bundle){
        String parameter = bundle.getString("parameter");
        ServerParams serverParams = new ServerParams();
        try {
            // Example: "a_111-g_222" splits into "a_111" and "g_222"; the first gives id "111" and
            // only flags fallback, the second gives "222", starts with "g" and ends the loop.
            String[] parts = parameter.split("-");
            for (int i = 0; i < parts.length; i++) {
                String part = parts[i];
                // Takes the text after the first underscore; when a part has no underscore,
                // indexOf returns -1 and the whole part becomes the id.
                String placementId = part.substring(part.indexOf("_")+1,part.length());
                // The fallback flag is checked for every part up to and including the g part, so
                // parts after the break never set it.
                if(AdManager.adKeys.contains(placementId)){
                    serverParams.isFallback = true;
                }

                // Lower-casing first makes "G_222" match the same as "g_222".
                if(part.toLowerCase().startsWith("g")){
                    serverParams.placementId = placementId;
                    break;
                }
            }
            // A g part with nothing after its underscore, such as "g_", yields an empty id and is
            // rejected here.
            if(StringUtils.isBlank(serverParams.placementId)){
                return null;
            }

            // the last "-" separated part of the label is the eCPM
            String label = bundle.getString("label");
            String[] labelParts = label.split("-");

            // Example: label "slot-x-2.5" gives ecpm 2.5; a label without "-" is parsed whole.
            serverParams.ecpm = Double.parseDouble(labelParts[labelParts.length - 1]);

            return serverParams;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    // AdMob SDK 官方标准的 SDK版本  和 Adapter 版本
    @NonNull
    @Override
    public VersionInfo getSDKVersionInfo() {
        // Example: "1.0.0" splits into three parts and yields VersionInfo(1, 0, 0); the three-part
        // check falls back to 0.0.0 for shorter strings.
        String versionString = "1.0.0";
        String[] splits = versionString.split("\\.");
        if (splits.length >= 3) {
            int major = Integer.parseInt(splits[0]);
            int minor = Integer.parseInt(splits[1]);
            int micro = Integer.parseInt(splits[2]);
            return new VersionInfo(major, minor, micro);
        }
        return new VersionInfo(0, 0, 0);
    }

    @NonNull
    @Override
    public VersionInfo getVersionInfo() {
        return getVersionInfo("1.0.0.0");
    }

    @Override
    public void initialize(@NonNull Context context, @NonNull final InitializationCompleteCallback initializationCompleteCallback, @NonNull List<MediationConfiguration> list) {
        // Reports success at once without reading the context or the mediation configurations, so
        // every later load depends only on its own server parameters.
        logEvent(YouZhiAdType.MAIN,"Adapter Initialize!");
        initializationCompleteCallback.onInitializationSucceeded();

    }

    @Override
    public void loadBannerAd(@NonNull final MediationBannerAdConfiguration mediationBannerAdConfiguration, @NonNull final MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> mediationAdLoadCallback) {
        ServerParams serverParams = parseServerParameters(mediationBannerAdConfiguration.getServerParameters());
        if(serverParams == null){
            mediationAdLoadCallback.onFailure(AplUtils.getAdError(204));
            return;
        }

        // The parsed eCPM is written to the static AdConfig.reserveEcpm before selection, so the
        // last banner load to run sets it for all readers.
        AdConfig.reserveEcpm = serverParams.ecpm;
        // Selection uses the banner type, the parsed eCPM and the AdMob network name; a null
        // result, or a provider without a view, ends in the 204 failure below.
        final AdInstance adInstance = AdManager.getInstance().selectBidWinner(getProviderNames(), ProviderAdType.BANNER, serverParams.ecpm, AdNetwork.ADMOB.networkName);
        logEvent(YouZhiAdType.BANNER,"==============loadBannerAd================ECPM:" + serverParams.ecpm + " #filterProvideNames=" + getProviderNames());
        if(adInstance!=null){
            AdProvider adProvider = adInstance.getAd();
            logEvent(YouZhiAdType.BANNER,"==============loadBannerAd Success================ECPM:" + serverParams.ecpm + " #AdType:" + adProvider.getAdType());
            impressionReported = false;
            // The listener is attached before onSuccess assigns bannerCallback, so its methods
            // rely on the callback field being set by the time provider events arrive.
            adProvider.setShowListener(new AdProvider.AdListener2() {
                @Override
                public void onImpression() {
                    logAdEvent(YouZhiAdType.BANNER,"Banner onImpression");
                    // Guards against repeated impressions from one banner: AdManager.onAdReady,
                    // onAdOpened and reportAdImpression happen once per load.
                    if (!impressionReported) {
                        impressionReported = true;
                        AdManager.getInstance().onAdReady(adInstance);
                        bannerCallback.onAdOpened();
                        bannerCallback.reportAdImpression();
                    }
                }

                @Override
                public void onClicked() {
                    logAdEvent(YouZhiAdType.BANNER,"Banner onClicked");
                    bannerCallback.reportAdClicked();
                }

                @Override
                public void onShown() {

                }

                @Override
                public void onClosed() {
                    bannerCallback.onAdClosed();
                }

                @Override
                public void onRewardValidated() {

                }

                @Override
                public void onFailed(String failReason) {

                }
            });
            final View view = adProvider.asView();
            if(view!=null){
                // Native banner views get a fixed id from ViewIds; other banner types keep their
                // own id.
                if(adProvider.getAdType() == ProviderAdType.NATIVE_BANNER){
                    view.setId(ViewIds.nativeBannerId);
                }

                // The banner's provider is also published to AdManager.nativeInterstitialAd,
                // replacing whatever was stored there before.
                AdManager.getInstance().nativeInterstitialAd = adProvider;
                bannerCallback = mediationAdLoadCallback.onSuccess(new MediationBannerAd() {
                    @NonNull
                    @Override
                    public View getView() {
                        return view;
                    }
                });
                reportLoadStatus(ProviderAdType.BANNER,AdEventType.LoadedSuccess);

                return;
            }
        }

        mediationAdLoadCallback.onFailure(AplUtils.getAdError(204));
    }

    @Override
    public void loadInterstitialAd(@NonNull final MediationInterstitialAdConfiguration mediationInterstitialAdConfiguration, @NonNull final MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> mediationAdLoadCallback) {
        final ServerParams serverParams = parseServerParameters(mediationInterstitialAdConfiguration.getServerParameters());
        if(serverParams == null){
            mediationAdLoadCallback.onFailure(AplUtils.getAdError(204));
            return;
        }

        // Interstitial loads write the parsed eCPM to AdConfig.fallbackEcpm before selection.
        AdConfig.fallbackEcpm  = serverParams.ecpm;
        final AdInstance adInstance = AdManager.getInstance().selectBidWinner(getProviderNames(), ProviderAdType.INTERSTITIAL, serverParams.ecpm, AdNetwork.ADMOB.networkName);
        logEvent(YouZhiAdType.INTERSTITIAL,"==============loadInterstitialAd================ECPM:" + serverParams.ecpm + " #filterProvideNames=" + getProviderNames());
        if(adInstance!=null){
            logEvent(YouZhiAdType.INTERSTITIAL,"==============loadInterstitialAd Success================ECPM:" + serverParams.ecpm);
            interstitialAd = adInstance;
            interstitialCallback = mediationAdLoadCallback.onSuccess(new MediationInterstitialAd() {
                @Override
                public void showAd(@NonNull Context context) {
                    logAdEvent(YouZhiAdType.INTERSTITIAL,"==============loadInterstitialAd Success================ECPM:" + serverParams.ecpm);

                    AdProvider providerAd = interstitialAd.getAd();
                    // Unlike the banner listener, this one has no once-only guard, so each
                    // onImpression call reaches AdManager.onAdReady and the impression report.
                    AdProvider.AdListener2 adListener= new AdProvider.AdListener2() {
                        @Override
                        public void onImpression() {
                            AdManager.getInstance().onAdReady(interstitialAd);

                            interstitialCallback.onAdOpened();
                            interstitialCallback.reportAdImpression();
                        }

                        @Override
                        public void onClicked() {
                            interstitialCallback.reportAdClicked();
                        }

                        @Override
                        public void onShown() {

                        }

                        @Override
                        public void onClosed() {
                            interstitialCallback.onAdClosed();
                        }

                        @Override
                        public void onRewardValidated() {

                        }

                        @Override
                        public void onFailed(String failReason) {
                            // Show failures are passed to AdMob with code -1 and the provider's
                            // reason text.
                            interstitialCallback.onAdFailedToShow(new AdError(-1, failReason, "com.custom.mediation"));
                        }
                    };
                    providerAd.setShowListener(adListener);
                    // Plain interstitial providers are shown directly; any other provider type
                    // goes through AdManager.showInterstitialAsync with the same listener already
                    // set on it.
                    if(interstitialAd.getAdType() == ProviderAdType.INTERSTITIAL){
                        interstitialAd.getAd().show((Activity) context);
                    }else {
                        AdManager.getInstance().showInterstitialAsync((Activity) context,adListener,providerAd);
                    }


                }
            });

            reportLoadStatus(ProviderAdType.INTERSTITIAL,AdEventType.LoadedSuccess);
            return;
        }
        mediationAdLoadCallback.onFailure(AplUtils.getAdError(204));
    }

    @Override
    public void loadNativeAdMapper(@NonNull final MediationNativeAdConfiguration mediationNativeAdConfiguration,@NonNull final MediationAdLoadCallback<NativeAdMapper, MediationNativeAdCallback> mediationAdLoadCallback) {
        ServerParams serverParams = parseServerParameters(mediationNativeAdConfiguration.getServerParameters());
        if(serverParams == null){
            mediationAdLoadCallback.onFailure(AplUtils.getAdError(204));
            return;
        }

        logEvent(YouZhiAdType.NATIVE_INTERSTITIAL,"==============loadNativeAdMapper================ECPM:" + serverParams.ecpm + " #filterProvideNames=" + getProviderNames() + " #isNativeBanner:" +  serverParams.isFallback + " #adConfiguration.getServerParameters:" + mediationNativeAdConfiguration.getServerParameters() );
        // The eCPM is cached under the unit id SdkManager builds from the placement id before the
        // fallback check, so it is recorded even when the load then fails.
        AdConfig.loadingCache.put(SdkManager.buildAdUnitId(serverParams.placementId),serverParams.ecpm);


        // A parameter flagged as fallback skips selection entirely and falls through to the 204
        // failure.
        if(!serverParams.isFallback ) {
            // Native loads select from the interstitial type, and succeed only if the winning
            // provider can supply a NativeAdMapper.
            final AdInstance adInstance = AdManager.getInstance().selectBidWinner(getProviderNames(), ProviderAdType.INTERSTITIAL, serverParams.ecpm, AdNetwork.ADMOB.networkName);
            if(adInstance!=null){
                logEvent(YouZhiAdType.NATIVE_INTERSTITIAL,"==============loadNativeAdMapper Success================ECPM:" + serverParams.ecpm );
                final AdProvider adProvider = adInstance.getAd();
                adProvider.setShowListener(new AdProvider.AdListener2() {
                    @Override
                    public void onImpression() {
                        AdManager.getInstance().onAdReady(adInstance);
                        nativeCallback.onAdOpened();
                        nativeCallback.reportAdImpression();
                    }

                    @Override
                    public void onClicked() {
                        nativeCallback.reportAdClicked();
                    }

                    @Override
                    public void onShown() {

                    }

                    @Override
                    public void onClosed() {
                        nativeCallback.onAdClosed();
                    }

                    @Override
                    public void onRewardValidated() {

                    }

                    @Override
                    public void onFailed(String failReason) {

                    }
                });
                NativeAdMapper nativeAdMapper = adProvider.asAdmobNativeAdMapper();
                // A null mapper falls through to the failure below even though a winner was
                // selected.
                if(nativeAdMapper!=null){
                    nativeCallback = mediationAdLoadCallback.onSuccess(nativeAdMapper);

                    reportLoadStatus(ProviderAdType.NATIVE_INTERSTITIAL,AdEventType.LoadedSuccess);
                    return;

                }
            }

        }


        mediationAdLoadCallback.onFailure(AplUtils.getAdError(204));

    }

    @Override
    public void loadRewardedAd(@NonNull final MediationRewardedAdConfiguration mediationRewardedAdConfiguration, @NonNull final MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> mediationAdLoadCallback) {
        final ServerParams serverParams = parseServerParameters(mediationRewardedAdConfiguration.getServerParameters());
        if(serverParams == null){
            mediationAdLoadCallback.onFailure(AplUtils.getAdError(204));
            return;
        }


        // Rewarded loads write the parsed eCPM to AdConfig.unusedEcpm before selection.
        AdConfig.unusedEcpm = serverParams.ecpm;
        final AdInstance adInstance = AdManager.getInstance().selectBidWinner(getProviderNames(), ProviderAdType.REWARDED, serverParams.ecpm, AdNetwork.ADMOB.networkName);
        logEvent(YouZhiAdType.REWARD_VIDEO,"==============loadRewardedAd================ECPM:" + serverParams.ecpm + " #filterProvideNames=" + getProviderNames());
        if(adInstance!=null){
            logEvent(YouZhiAdType.REWARD_VIDEO,"==============loadRewardedAd Success================ECPM:" + serverParams.ecpm);
            rewardedAd = adInstance;
            rewardedCallback = mediationAdLoadCallback.onSuccess(new MediationRewardedAd() {
                @Override
                public void showAd(@NonNull Context context) {
                    logAdEvent(YouZhiAdType.REWARD_VIDEO,"==============showRewardedAd Success================ECPM:" + serverParams.ecpm);

                    // The listener is set on each showAd call, just before show, so it always
                    // reports to the rewardedCallback stored at event time.
                    rewardedAd.getAd().setShowListener(new AdProvider.AdListener2() {

                        @Override
                        public void onImpression() {
                            // One impression fires opened, video start and impression on AdMob in
                            // that order.
                            AdManager.getInstance().onAdReady(rewardedAd);
                            rewardedCallback.onAdOpened();
                            rewardedCallback.onVideoStart();
                            rewardedCallback.reportAdImpression();
                        }

                        @Override
                        public void onClicked() {
                            rewardedCallback.reportAdClicked();
                        }

                        @Override
                        public void onShown() {

                        }

                        @Override
                        public void onClosed() {
                            rewardedCallback.onAdClosed();
                        }

                        @Override
                        public void onRewardValidated() {
                            // Reward delivery follows the provider's validation event, not ad
                            // close.
                            rewardedCallback.onUserEarnedReward(rewardItem);
                        }

                        @Override
                        public void onFailed(String failReason) {
                            rewardedCallback.onAdFailedToShow(new AdError(-1, failReason, "com.custom.mediation"));
                        }
                    });
                    // Same Activity precondition as the interstitial path; a non-Activity context
                    // makes the cast throw.
                    rewardedAd.getAd().show((Activity) context);

                }
            });
            reportLoadStatus(ProviderAdType.REWARDED,AdEventType.LoadedSuccess);

            return;
        }
        mediationAdLoadCallback.onFailure(AplUtils.getAdError(204));
    }

    /*package*/ VersionInfo getVersionInfo(String versionString) {
        String[] splits = versionString.split("\\.");
        if (splits.length >= 4) {
            int major = Integer.parseInt(splits[0]);
            int minor = Integer.parseInt(splits[1]);
            int micro = Integer.parseInt(splits[2]) * 100 + Integer.parseInt(splits[3]);
            return new VersionInfo(major, minor, micro);
        }
        return new VersionInfo(0, 0, 0);
    }


    /**
     * Used for show-time messages; passes the same arguments to logEvent.
     */
    private static void logAdEvent(YouZhiAdType youZhiAdType,String message){
        logEvent(youZhiAdType,message);
    }

    private static void logEvent(YouZhiAdType youZhiAdType,String message){

    }



}
