/*
 * Adapts ad loading and showing to the ScarAdapter interface. Initialization, interstitial loading
 * and signal collection pass straight through to the AdLoader delegate. Showing looks up a ready
 * ad by placement in adMap and reports a no-ad error through errorHandler when none is found.
 * Concrete subclasses must still supply the banner, rewarded and rewarded-interstitial loads that
 * the interface declares.
 */
package com.unity3d.scar.adapter.common;

import android.app.Activity;
import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

import ad.model.AdFormat2;
import ad.model.AdShowable;
import loader.AdLoader;
import loader.AdapterLoadListener;

import java.util.List;
import java.util.Map;

abstract public class BaseScarAdapter implements ScarAdapter {
    protected AdErrorHandler errorHandler;
    protected AdLoader delegate;
    protected AdShowable currentAd;
    /**
     * Keyed by placement; values are cast to AdShowable when read.
     */
    protected Map adMap = new ConcurrentHashMap<>();

    public BaseScarAdapter(AdErrorHandler adErrorHandler) {
        errorHandler = adErrorHandler;
    }


    @Override
    public void initialize(Context context, boolean enableTSDelay, AdapterLoadListener listener) {
        delegate.initialize(context, enableTSDelay, listener);
    }

    @Override
    public void loadInterstitialAd(Context contextReference, String adUnitId, AdFormat2 adFormat2, AdapterLoadListener adListener) {
        delegate.loadInterstitialAd(contextReference, adUnitId, adFormat2, adListener);
    }


    @Override
    public void collectSignals(Context context, List adSourceConfigs, AdapterLoadListener jsonSignalListener) {
        delegate.collectSignals(context, adSourceConfigs, jsonSignalListener);
    }

    @Override
    public void showAd(Activity activityReference, String adUnitId, String placement) {
        AdShowable adShowable = (AdShowable) adMap.get(placement);

        if (adShowable == null) {
            errorHandler.handleError(GmaAdError.createNoAdError(placement, adUnitId, "Could not find ad for placement '" + placement + "'."));
            return;
        }

        // Stored in a field because the runnable below reads currentAd, not the local, when the
        // executor runs it.
        currentAd = adShowable;

        MainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                currentAd.show(activityReference);
            }
        });
    }
}
