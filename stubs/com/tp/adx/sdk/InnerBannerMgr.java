package com.tp.adx.sdk;

import java.util.ArrayList;
import java.util.List;

/* Stand-in for the TradPlus ADX SDK class of this name: an ad SDK that is not served. It holds only the members that the project's ads.ui.tasks pieces use and shows no ads. */
public class InnerBannerMgr {
    public int redirectMode;
    public final List<String> mraidOpens = new ArrayList<>();

    public int d() {
        return redirectMode;
    }

    public static void a(InnerBannerMgr mgr, String url) {
        mgr.mraidOpens.add(url);
    }
}
