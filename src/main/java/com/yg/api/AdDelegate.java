package com.yg.api;

/** The same delegate as com.yg.sdk.AdDelegate, under the older API's package. */
public interface AdDelegate extends com.yg.sdk.AdDelegate {
}
