package com.yg.api;

/** The same listener as com.yg.sdk.AdConfigListener, under the older API's package. */
public interface AdConfigListener extends com.yg.sdk.AdConfigListener {
}
