package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's adapter response info.
 */
public interface AdapterResponseInfo {
    String getAdSourceName();

    String getAdSourceId();

    String getAdSourceInstanceName();

    String getAdapterClassName();
}
