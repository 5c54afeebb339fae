/*
 * Subclasses supply the network name, version, readiness and the load. The default getBiddingToken
 * never calls its listener. setNetworkhashMap adds entries to the existing map rather than
 * replacing it.
 */
package com.tradplus.ads.base.adapter;

import android.content.Context;

import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.base.common.TPError;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the TradPlus SDK's base of custom network adapters: the members an adapter
 * overrides and the listeners through which the host hears the load and the show.
 */
public abstract class TPBaseAdapter {
    public LoadAdapterListener mLoadAdapterListener;
    public ShowAdapterListener mShowListener;
    private Object networkObjectAd;
    public final Map<String, Object> networkHashMap = new HashMap<>();

    public interface LoadAdapterListener {
        void loadAdapterLoaded(TPBaseAd ad);

        void loadAdapterLoadFailed(TPError error);
    }

    public interface ShowAdapterListener {
        void onAdShown();

        void onAdClicked();

        void onAdClosed();

        void onAdVideoStart();

        void onAdVideoEnd();

        void onAdVideoError(TPError error);

        void onAdProgress(float progress, double duration);

        void onAdSkiped();
    }

    public interface OnS2STokenListener {
        void onTokenResult(String token, Map<String, Object> extras);
    }

    public abstract String getNetworkName();

    public abstract String getNetworkVersion();

    public abstract boolean isReady();

    public abstract void loadCustomAd(Context context, Map<String, Object> localExtras, Map<String, String> serverExtras);

    public void getBiddingToken(Context context, Map<String, String> localExtras, Map<String, Object> serverExtras,
                                OnS2STokenListener onS2STokenListener) {
    }

    public void setNetworkObjectAd(Object networkObjectAd) {
        this.networkObjectAd = networkObjectAd;
    }

    public Object getNetworkObjectAd() {
        return networkObjectAd;
    }

    public void setNetworkhashMap(HashMap<String, Object> map) {
        networkHashMap.putAll(map);
    }
}
