package com.tradplus.ads.base.adapter;

/**
 * Stand-in for the TradPlus SDK's base of a network's one-time initialisation: the callback
 * through which an adapter hears that its network is ready.
 */
public abstract class TPInitMediation {
    public interface InitCallback {
        void onSuccess();

        void onFailed(String error, String msg);
    }
}
