package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's response info.
 */
public interface ResponseInfo {
    String getResponseId();

    AdapterResponseInfo getLoadedAdapterResponseInfo();
}
