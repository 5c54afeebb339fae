/*
 * Adapts the Carty bidding SDK to the BaseProvider lifecycle for banner, interstitial and rewarded
 * ads, while native banner and native interstitial requests fail at once. init configures the SDK
 * with the app id, and each preload method builds a placement request, attaches a listener and
 * starts loading. On a successful load the listener stores the SDK object in a field, wraps it in
 * an AdProvider priced by its eCPM, and hands the wrapper to submitAd. Shown callbacks report the
 * impression and revenue through doAdRevenuePaid. The SDK objects are shared with the wrappers
 * through the three reference fields, and show listeners go through inherited fields.
 */
package com.yg.ad.providers;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.yg.ad.core.AdManager;
import com.yg.ad.core.AdProvider;
import com.yg.ad.core.ProviderAdType;
import com.yg.ad.core.ProviderConfig;
import com.yg.configs.YouZhiAdType;

import io.carty.bidad.sdk.openapi.CTAdConfig;
import io.carty.bidad.sdk.openapi.CTAdError;
import io.carty.bidad.sdk.openapi.CTAdRequest;
import io.carty.bidad.sdk.openapi.CTAdSdk;
import io.carty.bidad.sdk.openapi.CTBaseAd;
import io.carty.bidad.sdk.openapi.banner.CTBannerAdListener;
import io.carty.bidad.sdk.openapi.banner.CTBannerView;
import io.carty.bidad.sdk.openapi.interstitial.CTInterstitial;
import io.carty.bidad.sdk.openapi.interstitial.CTInterstitialAdListener;
import io.carty.bidad.sdk.openapi.reward.CTReward;
import io.carty.bidad.sdk.openapi.reward.CTRewardAdListener;

import java.util.Map;

import ad.revenue.AdImpressionReporter;
import ad.revenue.AdRevenueEventReporter;
import ad.revenue.AdRevenueReporter;
import ad.revenue.TjRevenueReporter;

import app.text.AdNetwork;

import video.VideoEventHelper;

/**
 * Carty 平台适配器
 */
public class CartyProvider extends BaseProvider {

    /**
     * Holds the banner view from the most recent successful load; the banner wrapper's asView
     * returns whatever this field holds when it is called.
     */
    private CTBannerView bannerRef;
    /**
     * Interstitial from the most recent successful load; every interstitial wrapper reads this
     * field, so an older wrapper checks and shows the newest loaded ad.
     */
    private CTInterstitial interRef;
    /**
     * Rewarded ad from the most recent successful load, read the same way by every rewarded
     * wrapper.
     */
    private CTReward rewardRef;

    public CartyProvider(Context context, ProviderConfig config) {
        super(context, config);
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Turns the ad's eCPM into the value of this one impression and sends it to four revenue
     * reporters, passing pid as both the placement and the unit argument where two are taken. It
     * then passes the raw eCPM to AdManager.notifyColumbusLoss.
     */
    private void doAdRevenuePaid(YouZhiAdType adType, CTBaseAd ad, String pid) {
        double ecpm = safeEcpm(ad);
        // eCPM is the price per thousand impressions, so one impression is worth eCPM / 1000; for
        // example, an eCPM of 2.5 gives 0.0025 USD.
        double valueUSD = ecpm / 1000.0;

        AdImpressionReporter.reportImpression(
                "Carty",
                pid,
                adType.desc,
                pid,
                valueUSD,
                adType.key,
                AdNetwork.CARTY.code
        );
        AdRevenueReporter.reportGeneralRevenue(
                "Carty",
                "Carty",
                adType.desc,
                pid,
                valueUSD,
                "USD"
        );
        AdRevenueEventReporter.reportGenericRevenue(valueUSD);
        TjRevenueReporter.reportGenericDetail(pid, "Carty", valueUSD);

        // Receives the undivided eCPM, not valueUSD.
        AdManager.getInstance().notifyColumbusLoss(getName(), adType, ecpm);
    }

    /**
     * Returns 0.0 for a null ad or when getEcpm throws, so wrapper construction and revenue
     * reporting still go ahead with a zero price.
     */
    private double safeEcpm(CTBaseAd ad) {
        try {
            return ad != null ? ad.getEcpm() : 0.0;
        } catch (Exception e) {
            return 0.0;
        }
    }

    /**
     * Callbacks are empty and exceptions are swallowed, so neither success nor failure of SDK init
     * is passed on; the preload methods do not wait for it.
     */
    @Override
    public void init() {
        try {
            CTAdConfig ctAdConfig = new CTAdConfig.Builder().setAppId(config.appId).build();
            CTAdSdk.init(context, ctAdConfig, new CTAdSdk.CTInitListener() {
                @Override
                public void onInitSuccess() {
                }

                @Override
                public void onInitFailed(CTAdError ctAdError) {
                }
            });
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    protected void preloadBanner() {
        // Banners always request the fixed 320x50 size for the configured banner placement.
        CTAdRequest ctAdRequest = new CTAdRequest.Builder()
                .setPlacementId(config.bannerId)
                .setAdSize(CTAdRequest.AdSize.BANNER_320_50)
                .build();
        // A new view is created on every preload; bannerRef changes only when that view's load
        // succeeds.
        CTBannerView bannerView = new CTBannerView(context, ctAdRequest);
        bannerView.setBannerAdListener(new CTBannerAdListener() {
            @Override
            public void onLoaded(CTBaseAd ctBaseAd) {
                // The field is set and the flag raised before the wrapper is built and submitted,
                // so isReady and asView already see this view.
                bannerRef = bannerView;
                bannerAdIsReady.set(true);
                // The banner wrapper has an empty show, because a banner is displayed by embedding
                // the view from asView; its isReady reads the shared flag rather than the SDK.
                AdProvider adProvider = new AdProvider(getName(), ProviderAdType.BANNER, safeEcpm(ctBaseAd), "Carty") {
                    @Override
                    public boolean isReady() {
                        return bannerAdIsReady.get();
                    }

                    @Override
                    public void show(Activity activity) {
                    }

                    @Override
                    public void setShowListener(AdListener2 listener) {
                        bannerShowListener = listener;
                    }

                    @Override
                    public View asView() {
                        // Every call to asView reports a display, so calling it twice reports two.
                        notifyDisplayed(ProviderAdType.BANNER, null);
                        return bannerRef;
                    }
                };
                // Success is signalled with a null message and failure with the error text; each
                // ad type follows this convention and reports load completion before submitting.
                notifyLoadComplete(ProviderAdType.BANNER, null);
                submitAd(adProvider);
            }

            @Override
            public void onLoadFailed(CTAdError ctAdError) {
                // The banner path uses the error's toString, whereas the other ad types use
                // getErrorMsg.
                String msg = ctAdError != null ? ctAdError.toString() : "carty banner load fail";
                submitFail(ProviderAdType.BANNER, msg);
                notifyLoadComplete(ProviderAdType.BANNER, msg);
            }

            @Override
            public void onClicked(CTBaseAd ctBaseAd) {
                notifyClicked(ProviderAdType.BANNER);
            }

            @Override
            public void onClosed(CTBaseAd ctBaseAd) {
                notifyHidden(ProviderAdType.BANNER);
            }

            @Override
            public void onShown(CTBaseAd ctBaseAd) {
                // Banner onShown reports impression and revenue but not a display, since asView
                // already reported one.
                notifyImpression(ProviderAdType.BANNER, null);
                doAdRevenuePaid(YouZhiAdType.BANNER, ctBaseAd, config.bannerId);
            }

            @Override
            public void onShowFailed(CTBaseAd ctBaseAd, CTAdError ctAdError) {
                String msg = ctAdError != null ? ctAdError.getErrorMsg() : "carty banner show fail";
                // A show failure is routed through notifyDisplayed with a non-null message instead
                // of a separate failure call.
                notifyDisplayed(ProviderAdType.BANNER, msg);
            }

            @Override
            public void onVideoPlay(CTBaseAd ctBaseAd) {
                // Here this is the anonymous listener, not the provider.
                VideoEventHelper.onVideoPlay(this, ctBaseAd);
            }

            @Override
            public void onVideoPause(CTBaseAd ctBaseAd) {
                VideoEventHelper.onVideoPause(this, ctBaseAd);
            }

            @Override
            public void onVideoUnmute(CTBaseAd ctBaseAd) {
                VideoEventHelper.onVideoUnmute(this, ctBaseAd);
            }

            @Override
            public void onVideoMute(CTBaseAd ctBaseAd) {
                VideoEventHelper.onVideoMute(this, ctBaseAd);
            }

            @Override
            public void onVideoComplete(CTBaseAd ctBaseAd) {
                VideoEventHelper.onVideoComplete(this, ctBaseAd);
            }
        });
        // Loading starts only after the listener is attached, so the load callbacks have somewhere
        // to go.
        bannerView.loadAd();
    }

    @Override
    protected void preloadNativeBanner() {
        // No request is made; the failure and the load completion are reported at once with the
        // same message.
        submitFail(ProviderAdType.NATIVE_BANNER, "Carty不支持原生Banner");
        notifyLoadComplete(ProviderAdType.NATIVE_BANNER, "Carty不支持原生Banner");
    }

    @Override
    protected void preloadInterstitial() {
        // Interstitials set no ad size, only the placement id.
        CTAdRequest ctAdRequest = new CTAdRequest.Builder()
                .setPlacementId(config.interstitialId)
                .build();
        CTInterstitial interstitial = new CTInterstitial(ctAdRequest);
        interstitial.setInterstitialAdListener(new CTInterstitialAdListener() {
            @Override
            public void onLoaded(CTBaseAd ctBaseAd) {
                interRef = interstitial;
                AdProvider adProvider = new AdProvider(getName(), ProviderAdType.INTERSTITIAL, safeEcpm(ctBaseAd), "Carty") {
                    @Override
                    public boolean isReady() {
                        // Readiness comes from the SDK object itself, not from a flag set at load
                        // time.
                        return interRef != null && interRef.isReady();
                    }

                    @Override
                    public void show(Activity activity) {
                        if (interRef != null && interRef.isReady()) {
                            interRef.showAd(activity);
                        } else {
                            // The listener is copied to a local, so the null check and the call
                            // use the same reference.
                            AdProvider.AdListener2 showListener = interShowListener;
                            if (showListener != null) {
                                // A not-ready interstitial is reported straight to its show
                                // listener, whereas the rewarded wrapper goes through
                                // notifyDisplayed.
                                showListener.onFailed("not ready");
                            }
                        }
                    }

                    @Override
                    public void setShowListener(AdListener2 listener) {
                        interShowListener = listener;
                    }
                };
                notifyLoadComplete(ProviderAdType.INTERSTITIAL, null);
                submitAd(adProvider);
            }

            @Override
            public void onLoadFailed(CTAdError ctAdError) {
                String msg = ctAdError != null ? ctAdError.getErrorMsg() : "carty interstitial load fail";
                submitFail(ProviderAdType.INTERSTITIAL, msg);
                notifyLoadComplete(ProviderAdType.INTERSTITIAL, msg);
            }

            @Override
            public void onClicked(CTBaseAd ctBaseAd) {
                notifyClicked(ProviderAdType.INTERSTITIAL);
            }

            @Override
            public void onClosed(CTBaseAd ctBaseAd) {
                notifyHidden(ProviderAdType.INTERSTITIAL);
            }

            @Override
            public void onShown(CTBaseAd ctBaseAd) {
                // Order on show: display, then impression, then revenue; the rewarded path does
                // the same.
                notifyDisplayed(ProviderAdType.INTERSTITIAL, null);
                notifyImpression(ProviderAdType.INTERSTITIAL, null);
                doAdRevenuePaid(YouZhiAdType.INTERSTITIAL, ctBaseAd, config.interstitialId);
            }

            @Override
            public void onShowFailed(CTBaseAd ctBaseAd, CTAdError ctAdError) {
                String msg = ctAdError != null ? ctAdError.getErrorMsg() : "carty interstitial show fail";
                notifyDisplayed(ProviderAdType.INTERSTITIAL, msg);
            }

            @Override
            public void onVideoPlay(CTBaseAd ctBaseAd) {
                VideoEventHelper.onVideoPlay(this, ctBaseAd);
            }

            @Override
            public void onVideoPause(CTBaseAd ctBaseAd) {
                VideoEventHelper.onVideoPause(this, ctBaseAd);
            }

            @Override
            public void onVideoUnmute(CTBaseAd ctBaseAd) {
                VideoEventHelper.onVideoUnmute(this, ctBaseAd);
            }

            @Override
            public void onVideoMute(CTBaseAd ctBaseAd) {
                VideoEventHelper.onVideoMute(this, ctBaseAd);
            }

            @Override
            public void onVideoComplete(CTBaseAd ctBaseAd) {
                VideoEventHelper.onVideoComplete(this, ctBaseAd);
            }
        });
        interstitial.loadAd();
    }

    @Override
    protected void preloadNativeInterstitial() {
        // Fails immediately like the native banner case.
        submitFail(ProviderAdType.NATIVE_INTERSTITIAL, "Carty不支持原生插屏");
        notifyLoadComplete(ProviderAdType.NATIVE_INTERSTITIAL, "Carty不支持原生插屏");
    }

    @Override
    protected void preloadRewarded() {
        // Rewarded ads are requested muted.
        CTAdRequest ctAdRequest = new CTAdRequest.Builder()
                .setPlacementId(config.rewardedId)
                .setMute(true)
                .build();
        final CTReward rewardVideo = new CTReward(ctAdRequest);
        rewardVideo.setRewardAdListener(new CTRewardAdListener() {
            @Override
            public void onLoaded(final CTBaseAd ctBaseAd) {
                rewardRef = rewardVideo;
                AdProvider adProvider = new AdProvider(getName(), ProviderAdType.REWARDED, safeEcpm(ctBaseAd), "Carty") {
                    @Override
                    public boolean isReady() {
                        return rewardRef != null && rewardRef.isReady();
                    }

                    @Override
                    public void show(Activity activity) {
                        if (rewardRef != null && rewardRef.isReady()) {
                            rewardRef.showAd(activity);
                        } else {
                            // For rewarded ads, a not-ready show is reported as a failed display
                            // with a message.
                            notifyDisplayed(ProviderAdType.REWARDED, "Rewarded not ready");
                        }
                    }

                    @Override
                    public void setShowListener(AdListener2 listener) {
                        rewardShowListener = listener;
                    }
                };
                notifyLoadComplete(ProviderAdType.REWARDED, null);
                submitAd(adProvider);
            }

            @Override
            public void onLoadFailed(CTAdError ctAdError) {
                String msg = ctAdError != null ? ctAdError.getErrorMsg() : "carty reward load fail";
                submitFail(ProviderAdType.REWARDED, msg);
                notifyLoadComplete(ProviderAdType.REWARDED, msg);
            }

            @Override
            public void onClicked(CTBaseAd ctBaseAd) {
                notifyClicked(ProviderAdType.REWARDED);
            }

            @Override
            public void onClosed(CTBaseAd ctBaseAd) {
                notifyHidden(ProviderAdType.REWARDED);
            }

            @Override
            public void onShown(CTBaseAd ctBaseAd) {
                notifyDisplayed(ProviderAdType.REWARDED, null);
                notifyImpression(ProviderAdType.REWARDED, null);
                doAdRevenuePaid(YouZhiAdType.REWARD_VIDEO, ctBaseAd, config.rewardedId);
            }

            @Override
            public void onShowFailed(CTBaseAd ctBaseAd, CTAdError ctAdError) {
                String msg = ctAdError != null ? ctAdError.getErrorMsg() : "carty reward show fail";
                notifyDisplayed(ProviderAdType.REWARDED, msg);
            }

            @Override
            public void onRewarded(CTBaseAd ctBaseAd, Map<String, Object> map) {
                // The reward map is ignored, so the notification carries no reward details.
                notifyOnUserRewarded();
            }

            @Override
            public void onVideoPause(CTBaseAd ctBaseAd) {
                VideoEventHelper.onVideoPause(this, ctBaseAd);
            }

            @Override
            public void onVideoUnmute(CTBaseAd ctBaseAd) {
                VideoEventHelper.onVideoUnmute(this, ctBaseAd);
            }

            @Override
            public void onVideoMute(CTBaseAd ctBaseAd) {
                VideoEventHelper.onVideoMute(this, ctBaseAd);
            }

            // Rewarded play and complete do nothing, unlike the banner and interstitial listeners,
            // which forward them to VideoEventHelper.
            @Override
            public void onVideoPlay(CTBaseAd ctBaseAd) {
            }

            @Override
            public void onVideoComplete(CTBaseAd ctBaseAd) {
            }
        });
        // The request starts only after the listener is set.
        rewardVideo.loadAd();
    }
}
