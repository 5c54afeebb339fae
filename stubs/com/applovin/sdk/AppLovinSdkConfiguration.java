package com.applovin.sdk;

import java.util.Locale;

/**
 * Stand-in for the configuration the AppLovin SDK answers at initialization: the country is the
 * device's, from its locale.
 */
public class AppLovinSdkConfiguration {
    public String getCountryCode() {
        // The real SDK gets this country code from AppLovin's servers.
        return Locale.getDefault().getCountry();
    }
}
