package com.applovin.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the AppLovin SDK's settings: it keeps the extra parameters it is given, a later
 * value replacing an earlier one under the same key.
 */
public class AppLovinSdkSettings {
    public final Map<String, String> extraParameters = new HashMap<>();

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }
}
