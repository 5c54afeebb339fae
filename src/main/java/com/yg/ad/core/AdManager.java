package com.yg.ad.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.yg.ad.providers.BaseProvider;
import com.yg.ad.providers.ProviderFactory;
import com.yg.configs.YouZhiAdType;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import sdk.manager.SdkManager;

/**
 * The ad engine. It starts on first use: each entry of the config's provider_configs becomes a
 * provider through ProviderFactory (a name without a provider class stays null), which is
 * initialized and preloads. It keeps the ads the providers release and gives a mediation adapter
 * the best-paying ready ad at or above the adapter's price, locked to it until its impression.
 * Its log lines go to the app's events.
 */
public class AdManager {
    public static final Collection<String> adKeys = AdListenerHolder.adKeys;
    private static AdManager instance;

    /** Whether a click on a native interstitial hides it. */
    public boolean closeEnabled;
    /** The ad a mediation adapter last showed in a view of its own. */
    public AdProvider nativeInterstitialAd;
    private final Map<String, BaseProvider> providers = new LinkedHashMap<>();
    private final List<AdProvider> ads = new CopyOnWriteArrayList<>();
    private View interstitialView;

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
            instance.start();
        }
        return instance;
    }

    private void start() {
        JSONArray configs = SdkManager.getConfigArray("provider_configs");
        for (int i = 0; configs != null && i < configs.length(); i++) {
            JSONObject json = configs.optJSONObject(i);
            if (json == null) {
                continue;
            }
            ProviderConfig config = ProviderConfig.fromJson(json);
            BaseProvider provider = ProviderFactory.createProvider(SdkManager.currentActivity, config);
            providers.put(config.name, provider);
            if (provider != null) {
                provider.init();
                provider.preloadAllTypes();
            }
        }
    }

    public void log(String event) {
        SdkManager.trackAdEvent(event);
    }

    public void releaseAd(AdProvider ad) {
        ads.add(ad);
    }

    public void removeAd(AdProvider ad) {
        ads.remove(ad);
    }

    public AdProvider findAd(String providerName, ProviderAdType adType) {
        for (AdProvider ad : ads) {
            if (ad.getProviderName().equals(providerName) && ad.getAdType() == adType) {
                return ad;
            }
        }
        return null;
    }

    /** Whether the provider holds an ad of this format here, ready or locked to an adapter. */
    public boolean isAdReady(String providerName, ProviderAdType adType) {
        return findAd(providerName, adType) != null;
    }

    /**
     * The ready, unlocked ad of the format (a native interstitial also serves an interstitial
     * request) from a provider not in excludedNames that pays the most, at least ecpm; null when
     * none does. The winner is locked and logged as a bid win, the other candidates as losses, and
     * every provider tops up its ads.
     */
    public synchronized AdInstance selectBidWinner(List excludedNames, ProviderAdType adType, double ecpm, Object network) {
        AdProvider winner = null;
        List<AdProvider> candidates = new ArrayList<>();
        for (AdProvider ad : ads) {
            boolean format = ad.getAdType() == adType
                    || (adType == ProviderAdType.INTERSTITIAL && ad.getAdType() == ProviderAdType.NATIVE_INTERSTITIAL);
            if (!format || ad.locked || isExcluded(excludedNames, ad.getProviderName()) || !ad.isReady()) {
                continue;
            }
            candidates.add(ad);
            if (ad.getEcpm() >= ecpm && (winner == null || ad.getEcpm() > winner.getEcpm())) {
                winner = ad;
            }
        }
        for (AdProvider ad : candidates) {
            BaseProvider provider = providers.get(ad.getProviderName());
            if (provider != null) {
                provider.eventAdWithStatus(ad.getAdType(), ad == winner ? AdEventType.BidWin : AdEventType.BidLoss);
            }
        }
        for (BaseProvider provider : providers.values()) {
            if (provider != null) {
                provider.preloadAllTypesWithDelay();
            }
        }
        if (winner == null) {
            return null;
        }
        winner.locked = true;
        return new AdInstance(winner);
    }

    private static boolean isExcluded(List names, String providerName) {
        for (Object name : names == null ? List.of() : names) {
            if (String.valueOf(name).equalsIgnoreCase(providerName)) {
                return true;
            }
        }
        return false;
    }

    /** The adapter's ad made its impression: it is used up. */
    public void onAdReady(AdInstance instance) {
        removeAd(instance.getAd());
    }

    /** A provider's load failed; the reason goes to the app's events. */
    public void onAdEvent(String providerName, ProviderAdType adType, String error) {
        log(providerName + "-" + adType.getDesc() + "-" + error);
    }

    /** A banner loaded; the adapters take banners when they ask, so nothing waits for it. */
    public void onBannerLoaded() {
    }

    /**
     * Shows an ad that is no full-screen ad (a native interstitial) over the activity, full size,
     * with the adapter's listener.
     */
    public void showInterstitialAsync(Activity activity, AdProvider.AdListener2 listener, AdProvider ad) {
        activity.runOnUiThread(() -> {
            ad.setShowListener(listener);
            View view = ad.asView();
            if (view == null) {
                listener.onFailed("no view to show");
                return;
            }
            nativeInterstitialAd = ad;
            interstitialView = view;
            activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ad.show(activity);
        });
    }

    /** Takes the native interstitial shown by showInterstitialAsync off the screen after delayMs. */
    public void hideInterstitial(long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            View view = interstitialView;
            interstitialView = null;
            if (view != null && view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }, delayMs);
    }

    /**
     * A provider's ad made its impression at this price, so the Xiaomi (Columbus) bid for the
     * format lost. Its loss report belongs to XiaomiBidder, which this build does not hold yet.
     */
    public void notifyColumbusLoss(String providerName, YouZhiAdType adType, double ecpm) {
    }
}
