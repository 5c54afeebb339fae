/*
 * Holds one instance, built when the class loads. initSDK calls TorneRelAds.init only while the
 * SDK reports itself uninitialized. synchronized stops two adapters from both passing that check
 * through this manager. The callback hears onSuccess on every call, whether or not init ran.
 */
package com.tradplus.ads.tornerel;

import android.content.Context;

import com.tornerel.tax.api.TorneRelAds;
import com.tradplus.ads.base.adapter.TPInitMediation;

import java.util.Map;

/**
 * Starts the TorneRel SDK once for all TorneRel adapters, then tells the caller that it is ready.
 * The init state is the one the last adapter set ("2" from a bidding-token request).
 */
public class TornerelInitManager extends TPInitMediation {
    private static final TornerelInitManager INSTANCE = new TornerelInitManager();
    private String initState;

    public static TornerelInitManager getInstance() {
        return INSTANCE;
    }

    public void setInitState(String initState) {
        this.initState = initState;
    }

    public synchronized void initSDK(Context context, Map<String, Object> localExtras, Map<String, String> serverExtras,
                                     InitCallback callback) {
        if (!TorneRelAds.isInitialized()) {
            TorneRelAds.init(context);
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
