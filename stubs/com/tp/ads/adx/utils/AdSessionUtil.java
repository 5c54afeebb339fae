package com.tp.ads.adx.utils;

import android.content.Context;

import com.iab.omid.library.tradplus.adsession.AdSession;
import com.iab.omid.library.tradplus.adsession.CreativeType;

import java.net.URL;
import java.util.Set;

/* Stand-in for the TradPlus ADX SDK class of this name: an ad SDK that is not served. It holds only the members that the project's ads.ui.tasks pieces use and shows no ads. */
public class AdSessionUtil {
    /**
     * All but the context are ignored; the SDK builds the session from them.
     */
    public static AdSession getNativeAdSession(Context context, Set<Object> vendors, String customData, CreativeType creativeType) {
        return context == null ? null : new AdSession();
    }

    public static AdSession getNativeAdSession(Context context, URL verificationUrl, String verificationParams, String vendorKey,
                                               String customData, CreativeType creativeType) {
        return context == null ? null : new AdSession();
    }
}
