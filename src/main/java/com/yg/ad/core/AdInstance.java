/*
 * Wraps one AdProvider and forwards type, eCPM and provider-name queries to it. A null provider
 * makes every getter except getAd throw NullPointerException.
 */
package com.yg.ad.core;

public class AdInstance {

    private final AdProvider ad;

    public AdInstance(AdProvider ad) {
        this.ad = ad;
    }

    public AdProvider getAd() {
        return ad;
    }

    public ProviderAdType getAdType() {
        return this.ad.getAdType();
    }

    public double getEcpm() {
        return this.ad.getEcpm();
    }

    public String getProviderName() {
        return this.ad.getProviderName();
    }
    
}
