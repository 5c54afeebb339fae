package com.applovin.sdk;

import android.content.Context;

/**
 * Stand-in for the AppLovin SDK's privacy settings: it keeps the age-restricted flag it is given.
 */
public class AppLovinPrivacySettings {
    /**
     * A public field that only this stub has.
     */
    public static boolean ageRestrictedUser;

    public static void setIsAgeRestrictedUser(boolean isAgeRestrictedUser, Context context) {
        ageRestrictedUser = isAgeRestrictedUser;
    }
}
