package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's paid-event value.
 */
public interface AdValue {
    long getValueMicros();

    String getCurrencyCode();

    int getPrecisionType();
}
