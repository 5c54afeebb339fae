package com.tenjin.android;

import java.util.Map;

/**
 * Stand-in for the Tenjin SDK's attribution callback.
 */
public interface AttributionInfoCallback {
    void onSuccess(Map map);
}
