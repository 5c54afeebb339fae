package com.tp.adx.sdk.common;

import android.content.Context;

/* Stand-in for the TradPlus ADX SDK class of this name: an ad SDK that is not served. It holds only the members that the project's ads.ui.tasks pieces use and shows no ads. */
public class GlobalInner {
    private static final GlobalInner INSTANCE = new GlobalInner();
    public Context context;

    public static GlobalInner getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }
}
