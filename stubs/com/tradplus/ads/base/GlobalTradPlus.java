package com.tradplus.ads.base;

import android.content.Context;

/**
 * Stand-in for the TradPlus SDK's global holder: the application context that the host (the
 * TradPlus SDK, which loads custom adapters by class name) sets when it starts.
 */
public class GlobalTradPlus {
    private static final GlobalTradPlus INSTANCE = new GlobalTradPlus();
    private Context context;

    public static GlobalTradPlus getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }
}
