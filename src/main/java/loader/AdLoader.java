/*
 * Three entry points, each reporting through the AdapterLoadListener it is given: initialize with
 * a delay flag, loadInterstitialAd for one ad unit and format, and collectSignals over a raw list
 * of ad source configs.
 */
package loader;

import android.content.Context;

import java.util.List;

import ad.model.AdFormat2;

/**
 * The network-specific side of a SCAR adapter, to which BaseScarAdapter hands init, loads and
 * signal collection.
 */
public interface AdLoader {
    void initialize(Context context, boolean enableTSDelay, AdapterLoadListener listener);

    void loadInterstitialAd(Context context, String adUnitId, AdFormat2 adFormat2, AdapterLoadListener listener);

    void collectSignals(Context context, List adSourceConfigs, AdapterLoadListener listener);
}
