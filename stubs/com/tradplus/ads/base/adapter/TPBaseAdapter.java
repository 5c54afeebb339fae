package com.tradplus.ads.base.adapter;

import java.util.HashMap;
import java.util.Map;

/* Stand-in for the TradPlus SDK's adapter base class: an ad SDK that is not served. It holds only the members the project's code uses and loads no ads. */
public abstract class TPBaseAdapter {
    public final Map<String, Object> networkHashMap = new HashMap<>();

    public void setNetworkhashMap(HashMap<String, Object> map) {
        networkHashMap.putAll(map);
    }
}
