/*
 * Keeps platform, currency and revenue unchanged.
 */
package com.singular.sdk;

/**
 * Stand-in for Singular's ad revenue record.
 */
public class SingularAdData {
    final String adPlatform;
    final String currency;
    final double revenue;

    public SingularAdData(String adPlatform, String currency, double revenue) {
        this.adPlatform = adPlatform;
        this.currency = currency;
        this.revenue = revenue;
    }
}
