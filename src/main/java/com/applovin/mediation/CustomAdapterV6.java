/*
 * Custom mediation adapter for the AppLovin MAX SDK that answers interstitial, rewarded, banner
 * and native requests with ads already held by AdManager. Each load reads the id list and price
 * from the response's custom parameters through initParamsV3, asks AdManager.selectBidWinner for a
 * winner among the filtered provider names at that price, and reports loaded or NO_FILL to MAX.
 * Interstitial and rewarded winners wait in fields until their show call, while banner and native
 * winners are wired up during the load. An AdProvider.AdListener2 turns provider callbacks into
 * MAX listener calls, and initialize fills the static filter that every load reads.
 */
package com.applovin.mediation;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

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
import com.yg.ad.ServerParams;
import com.yg.ad.core.AdEventType;
import com.yg.ad.core.AdInstance;
import com.yg.ad.core.AdManager;
import com.yg.ad.core.AdProvider;
import com.yg.ad.core.ProviderAdType;
import com.yg.configs.YouZhiAdType;
import app.text.AdNetwork;
import sdk.manager.SdkManager;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class CustomAdapterV6 extends MediationAdapterBase implements MaxInterstitialAdapter, MaxRewardedAdapter, MaxAdViewAdapter, MaxNativeAdAdapter {
    private final static String TAG="CustomAdapterV6";
    /**
     * Static, so the provider filter in initialize is set only once for the whole process, however
     * many adapter instances exist.
     */
    private static AtomicBoolean isInit=new AtomicBoolean(false);
    /**
     * Shared empty object that initParamsV2 returns whenever it finds no usable price; the same
     * instance comes back on every miss.
     */
    JSONObject emtyJSON=new JSONObject();


    /**
     * Stays null until the first initialize call, and every load passes it to selectBidWinner
     * exactly as it stands.
     */
    private static List<String> filterProvideNames;

    /**
     * Winners of the latest successful interstitial and rewarded loads. Each new winner overwrites
     * its field, and show uses whatever is there, which stays set after showing.
     */
    AdInstance interAdWrapper;
    AdInstance videoAdWrapper;


    public CustomAdapterV6(final AppLovinSdk sdk) {
        super(sdk);
    }

    private boolean canLoad(){
        // Loads are allowed unless the config entry exists and is false; with no entry, the
        // default of true stands.
        boolean allowed = true;
        if (SdkManager.hasConfig("max_adapter_load")) {
            allowed = SdkManager.getConfigBoolean("max_adapter_load");
        }
        return allowed;
    }

    private JSONObject initParamsV2(final Bundle bundle, final String key) {
        try {
            if (bundle.containsKey("v")) {
                // Price under key "v". An Integer is widened and anything else is cast to double;
                // a failed cast lands in the catch and yields the shared empty object.
                Object price = bundle.get("v");
                double doublePrice;
                if (price instanceof Integer) {
                    doublePrice = (int) price;
                } else {
                    doublePrice = (double) price;
                }
                JSONObject params = new JSONObject();
                params.put("ecpm", doublePrice);
                return params;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return emtyJSON;
    }

    private ServerParams initParamsV3(final Bundle bundle) {
        // Both the id list "i" and the price "v" must be present; otherwise the method returns
        // null and the calling load reports NO_FILL.
        if (bundle.containsKey("i") && bundle.containsKey("v")) {
            String ids = bundle.getString("i");
            Object price = bundle.get("v");

            ServerParams params = new ServerParams();
            // Only Integer and Double prices pass these casts; any other type throws out of this
            // method and out of the calling load.
            if (price instanceof Integer) {
                params.ecpm=(int) price;
            }else {
                params.ecpm=(double) price;
            }
            // Ids are separated by dashes, and each key is the text after the first underscore, so
            // "a_12-b_34" checks 12 and then 34. A part without an underscore is checked whole,
            // because indexOf returns -1 and substring(0) keeps everything.
            String[] namesList=ids.split("-");
            for (int i = 0; i < namesList.length; i++) {
                final String name= namesList[i];
                String uid=name.substring(name.indexOf("_")+1);
                if (AdManager.adKeys.contains(uid)) {
                    // One match is enough to mark the response as fallback; only loadNativeAd acts
                    // on this flag.
                    params.isFallback=true;
                    break;
                }
            }
            return params;
        }
        return null;
    }


    @Override
    public String getAdapterVersion() {
        return "6.5.0";
    }

    @Override
    public String getSdkVersion() {
        return "6.5.0";
    }

    @Override
    public void initialize(final MaxAdapterInitializationParameters parameters, final Activity activity, final OnCompletionListener onCompletionListener) {
        // Success is reported on every call and before the filter is set, so on the first call the
        // listener runs while filterProvideNames is still null.
        onCompletionListener.onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS, null);
        if(isInit.compareAndSet(false,true)){

            // With auto-load turned off, the filter lists a second provider name next to the
            // first.
            if(!SdkManager.autoLoadEnabled){
                filterProvideNames=Arrays.asList("Max","Admob");
            }else {
                filterProvideNames=  Arrays.asList("Max");
            }
        }
    }


    private void eventNameWithAdType(final ProviderAdType adType, final AdEventType eventType) {
        // Builds "MaxCustomAdapter-" followed by the ad type's description, "-" and the event
        // label, then logs that id through AdManager.
        String eventId = "MaxCustomAdapter-" + adType.getDesc() + "-" + eventType.label;
        AdManager.getInstance().log(eventId);
    }
        // Interstitial Ad Methods
        @Override
        public void loadInterstitialAd(final MaxAdapterResponseParameters parameters, final Activity activity, final MaxInterstitialAdapterListener maxInterstitialAdapterListener) {
          // Checked first, so a disabled config fails the request with NO_FILL before the custom
          // parameters are read; each format's load does the same.
          if(!canLoad()){
             maxInterstitialAdapterListener.onInterstitialAdLoadFailed(MaxAdapterError.NO_FILL);
             return;
             }

            // The MAX price becomes the ecpm passed to selectBidWinner, and the fallback flag is
            // not consulted for interstitials.
            ServerParams serverParams=initParamsV3(parameters.getCustomParameters());
            if(serverParams!=null){
                AdInstance adWrapper = AdManager.getInstance().selectBidWinner(filterProvideNames, ProviderAdType.INTERSTITIAL, serverParams.ecpm, AdNetwork.MAX.code);
                if (adWrapper != null) {
                    // Stored only on success, so a failed load leaves any earlier winner in place
                    // for the next show call.
                    interAdWrapper=adWrapper;
                    maxInterstitialAdapterListener.onInterstitialAdLoaded();
                    eventNameWithAdType(ProviderAdType.INTERSTITIAL, AdEventType.LoadedSuccess);
                    return;
                }
            }
            maxInterstitialAdapterListener.onInterstitialAdLoadFailed(MaxAdapterError.NO_FILL);
        }

        @Override
        public void showInterstitialAd(final MaxAdapterResponseParameters parameters, final Activity activity, final MaxInterstitialAdapterListener maxInterstitialAdapterListener) {
          // Shows only a winner whose provider exists and reports ready; otherwise display failure
          // is reported at once and nothing is shown.
          if (interAdWrapper != null && interAdWrapper.getAd() != null && interAdWrapper.getAd().isReady()) {
                AdProvider.AdListener2 listener2=  new AdProvider.AdListener2() {

                    @Override
                    public void onClosed() {
                        maxInterstitialAdapterListener.onInterstitialAdHidden();
                    }

                    @Override
                    public void onShown() {

                    }

                    // MAX gets its displayed callback at impression, not at onShown, and only
                    // after AdManager.onAdReady has been told about the winner.
                    @Override
                    public void onImpression() {
                        AdManager.getInstance().onAdReady(interAdWrapper);
                        maxInterstitialAdapterListener.onInterstitialAdDisplayed();
                    }

                    @Override
                    public void onClicked() {
                        maxInterstitialAdapterListener.onInterstitialAdClicked();
                    }

                    @Override
                    public void onRewardValidated() {

                    }

                    @Override
                    public void onFailed(String s) {
                        maxInterstitialAdapterListener.onInterstitialAdDisplayFailed(MaxAdapterError.AD_DISPLAY_FAILED);
                    }
                };
                AdProvider adProvider=interAdWrapper.getAd();
                // Attached before either show path runs, so every callback from this show goes
                // through the listener above.
                adProvider.setShowListener(listener2);


                // The manager path receives the same listener, so MAX sees the same callbacks
                // whichever way the winner is shown.
                if (interAdWrapper.getAdType() == ProviderAdType.INTERSTITIAL) {
                    interAdWrapper.getAd().show(activity);
                } else {
                    // other ad types are shown through the manager
                    AdManager.getInstance().showInterstitialAsync(activity, listener2,adProvider);
                }

            } else {
                maxInterstitialAdapterListener.onInterstitialAdDisplayFailed(MaxAdapterError.AD_DISPLAY_FAILED);
            }
        }


        private void printLogs(YouZhiAdType adType, String info){
        }


    // Rewarded adapter methods
    @Override
    public void loadRewardedAd(final MaxAdapterResponseParameters parameters, Activity activity, final MaxRewardedAdapterListener maxRewardedAdapterListener) {
      if(!canLoad()){
          maxRewardedAdapterListener.onRewardedAdLoadFailed(MaxAdapterError.NO_FILL);
          return;
      }
        // Same flow as interstitial loading, with REWARDED as the type and videoAdWrapper as the
        // slot that keeps the winner.
        ServerParams serverParams=initParamsV3(parameters.getCustomParameters());
        if(serverParams!=null){
            AdInstance adWrapper = AdManager.getInstance().selectBidWinner(filterProvideNames, ProviderAdType.REWARDED, serverParams.ecpm, AdNetwork.MAX.code);
            if (adWrapper != null) {
                videoAdWrapper=adWrapper;
                maxRewardedAdapterListener.onRewardedAdLoaded();
                eventNameWithAdType(ProviderAdType.REWARDED, AdEventType.LoadedSuccess);
                return;
            }
        }
        maxRewardedAdapterListener.onRewardedAdLoadFailed(MaxAdapterError.NO_FILL);
    }

    @Override
    public void showRewardedAd(final MaxAdapterResponseParameters parameters, final Activity activity, final MaxRewardedAdapterListener maxRewardedAdapterListener) {
        if (videoAdWrapper != null && videoAdWrapper.getAd() != null && videoAdWrapper.getAd().isReady()) {
            // Rewarded winners are always shown directly by their provider, whatever their ad
            // type.
            videoAdWrapper.getAd().setShowListener(new AdProvider.AdListener2() {
                @Override
                public void onShown() {

                }

                @Override
                public void onImpression() {
                    AdManager.getInstance().onAdReady(videoAdWrapper);
                    maxRewardedAdapterListener.onRewardedAdDisplayed();
                }

                @Override
                public void onClicked() {
                    maxRewardedAdapterListener.onRewardedAdClicked();
                }

                @Override
                public void onClosed() {
                    maxRewardedAdapterListener.onRewardedAdHidden();
                }

                @Override
                public void onRewardValidated() {
                    // Every validated reward is reported to MAX as an amount of 1 with an empty
                    // label.
                    maxRewardedAdapterListener.onUserRewarded(new MaxReward() {
                        @Override
                        public int getAmount() {
                            return 1;
                        }

                        @Override
                        public String getLabel() {
                            return "";
                        }
                    });
                }

                @Override
                public void onFailed(String errorMsg) {
                    maxRewardedAdapterListener.onRewardedAdDisplayFailed(MaxAdapterError.AD_DISPLAY_FAILED);
                }
            });
            videoAdWrapper.getAd().show(activity);

        } else {
            maxRewardedAdapterListener.onRewardedAdDisplayFailed(MaxAdapterError.AD_DISPLAY_FAILED);
        }
    }



    // AdViewAdapter
    @Override
    public void loadAdViewAd(final MaxAdapterResponseParameters parameters, final MaxAdFormat maxAdFormat, final Activity activity, final MaxAdViewAdapterListener maxAdViewAdapterListener) {
        if(!canLoad()){
            maxAdViewAdapterListener.onAdViewAdLoadFailed(MaxAdapterError.NO_FILL);
            return;
        }
        ServerParams serverParams=initParamsV3(parameters.getCustomParameters());
        if(serverParams!=null){
            // Banner winners are not kept in a field; the listener captures the local winner for
            // its onAdReady call.
            AdInstance adWrapper = AdManager.getInstance().selectBidWinner(filterProvideNames, ProviderAdType.BANNER, serverParams.ecpm, AdNetwork.MAX.code);
            if (adWrapper != null) {
                AdProvider adView = adWrapper.getAd();
                adView.setShowListener(new AdProvider.AdListener2() {
                    @Override
                    public void onShown() {

                    }

                    @Override
                    public void onImpression() {
                        AdManager.getInstance().onAdReady(adWrapper);
                        maxAdViewAdapterListener.onAdViewAdDisplayed();
                    }

                    @Override
                    public void onClicked() {
                        maxAdViewAdapterListener.onAdViewAdClicked();
                    }


                    @Override
                    public void onClosed() {
                        maxAdViewAdapterListener.onAdViewAdHidden();
                    }

                    @Override
                    public void onRewardValidated() {


                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        maxAdViewAdapterListener.onAdViewAdDisplayFailed(MaxAdapterError.AD_DISPLAY_FAILED);
                    }
                });
                // A winner without a view still ends as NO_FILL, even though its provider already
                // holds the listener set above.
                View view = adView.asView();
                if (view != null) {
                    maxAdViewAdapterListener.onAdViewAdLoaded(view);
                    eventNameWithAdType(ProviderAdType.BANNER, AdEventType.LoadedSuccess);
                    return;
                }
            }
        }
        maxAdViewAdapterListener.onAdViewAdLoadFailed(MaxAdapterError.NO_FILL);
    }




    @Override
    public void onDestroy() {
    }

    @Override
    public void loadNativeAd(MaxAdapterResponseParameters parameters, Activity activity, MaxNativeAdAdapterListener listener) {
    if(!canLoad()){
        listener.onNativeAdLoadFailed(MaxAdapterError.NO_FILL);
        return;
    }
        ServerParams serverParams=initParamsV3(parameters.getCustomParameters());
        // Native loads are skipped whenever any id matched a key in AdManager.adKeys, as well as
        // when parameters are missing.
        if(serverParams!=null&&!serverParams.isFallback){
            AdInstance adWrapper = AdManager.getInstance().selectBidWinner(filterProvideNames, ProviderAdType.NATIVE_INTERSTITIAL, serverParams.ecpm, AdNetwork.MAX.code);
            if (adWrapper != null) {
                AdProvider adView = adWrapper.getAd();
                adView.setShowListener(new AdProvider.AdListener2() {
                    @Override
                    public void onShown() {

                    }

                    @Override
                    public void onImpression() {
                        AdManager.getInstance().onAdReady(adWrapper);
                        // No native ad object is passed to the displayed callback.
                        listener.onNativeAdDisplayed(null);
                    }

                    @Override
                    public void onClicked() {
                        listener.onNativeAdClicked();
                    }


                    @Override
                    public void onClosed() {

                    }

                    @Override
                    public void onRewardValidated() {


                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        // Display failures for native ads go through the load-failed callback with
                        // AD_DISPLAY_FAILED.
                        listener.onNativeAdLoadFailed( MaxAdapterError.AD_DISPLAY_FAILED);
                    }
                });
                // The provider receives the MAX listener itself, and the success event is logged
                // right after this call, whatever the provider does with it.
                adView.asMaxNativeAd(listener);
                eventNameWithAdType(ProviderAdType.NATIVE_INTERSTITIAL, AdEventType.LoadedSuccess);
                return;
            }
        }
        // Reached when parameters are missing, the response is fallback or no winner is found.
        listener.onNativeAdLoadFailed(MaxAdapterError.NO_FILL);
    }
}
