/*
 * Holds five integer security settings, each a level from LOW (1) to HIGH (3), built either as a
 * fixed default or parsed from a JSON string.
 */
package com.brilano.sdk.core.common.policy;

import org.json.JSONObject;

public final class SecurityPolicy {
    public static final int HIGH = 3;
    public static final int LOW = 1;
    public static final int MEDIUM = 2;
    /**
     * Every field starts at LOW (1), so a policy whose JSON fails to parse keeps LOW everywhere.
     */
    public int bleEnable = 1;
    public int rootSwitch = 1;
    public int rootFlag = 1;
    public int googleAd = 1;
    public int ipAntiFraud = 1;

    private SecurityPolicy() {
    }

    public static SecurityPolicy createDefault() {
        SecurityPolicy securityPolicy = new SecurityPolicy();
        // The default turns every setting HIGH except ipAntiFraud, which stays LOW.
        securityPolicy.bleEnable = HIGH;
        securityPolicy.rootSwitch = HIGH;
        securityPolicy.rootFlag = HIGH;
        securityPolicy.googleAd = HIGH;
        securityPolicy.ipAntiFraud = LOW;
        return securityPolicy;
    }

    @Override
    public final String toString() {
        return super.toString();
    }

    public static SecurityPolicy fromJson(String str) {
        SecurityPolicy securityPolicy = new SecurityPolicy();
        try {
            JSONObject jSONObject = new JSONObject(str);
            // A key that is missing or not convertible to an int yields LOW, e.g. "{}" gives all
            // ones.
            securityPolicy.bleEnable = jSONObject.optInt("b_e", LOW);
            securityPolicy.rootSwitch = jSONObject.optInt("r_s", LOW);
            securityPolicy.rootFlag = jSONObject.optInt("r_f", LOW);
            securityPolicy.googleAd = jSONObject.optInt("g_ad", LOW);
            securityPolicy.ipAntiFraud = jSONObject.optInt("ip_af", LOW);
            return securityPolicy;
        } catch (Throwable th) {
            return securityPolicy;
        }
    }
}
